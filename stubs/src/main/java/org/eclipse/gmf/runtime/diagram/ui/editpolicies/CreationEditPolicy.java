// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.CreateCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Answers creation requests on the host. For a view-and-element request the host's semantic edit
 * policies make the element, then a view of it is added to the host's view; both happen in one
 * transaction, and the command's result is the view descriptor, which adapts to the new view.
 */
public class CreationEditPolicy extends AbstractEditPolicy {

	public boolean understandsRequest(Request request) {
		return RequestConstants.REQ_CREATE.equals(request.getType()) && request instanceof CreateViewRequest;
	}

	public EditPart getTargetEditPart(Request request) {
		return understandsRequest(request) ? getHost() : null;
	}

	public Command getCommand(Request request) {
		if (!understandsRequest(request))
			return null;
		if (request instanceof CreateViewAndElementRequest)
			return getCreateElementAndViewCommand((CreateViewAndElementRequest) request);
		return getCreateCommand((CreateViewRequest) request);
	}

	protected Command getCreateElementAndViewCommand(CreateViewAndElementRequest request) {
		final CreateViewAndElementRequest.ViewAndElementDescriptor descriptor = request.getViewAndElementDescriptor();
		CreateElementRequest createElementRequest = descriptor.getCreateElementRequest();
		IGraphicalEditPart host = (IGraphicalEditPart) getHost();
		if (createElementRequest.getContainer() == null)
			createElementRequest.setContainer(host.resolveSemanticElement());
		if (createElementRequest.getEditingDomain() == null)
			createElementRequest.setEditingDomain(host.getEditingDomain());
		Command semantic = host.getCommand(new EditCommandRequestWrapper(createElementRequest, request.getExtendedData()));
		// If no semantic edit policy answers, this stub falls back to a default
		// CreateElementCommand, while GMF returns an unexecutable command when the semantic
		// request gets no command.
		if (semantic == null)
			semantic = new ICommandProxy(new CreateElementCommand(createElementRequest));
		if (!semantic.canExecute())
			return UnexecutableCommand.INSTANCE;
		final Command semanticCommand = semantic;
		final CreateCommand viewCommand = new CreateCommand(host.getEditingDomain(), descriptor, (View) host.getModel());
		return new ICommandProxy(new AbstractTransactionalCommand(host.getEditingDomain(), semantic.getLabel(), null) {
			public boolean canExecute() {
				return semanticCommand.canExecute() && viewCommand.canExecute();
			}

			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				semanticCommand.execute();
				if (descriptor.getCreateElementRequest().getNewElement() == null)
					return CommandResult.newErrorCommandResult(getLabel());
				viewCommand.execute(monitor, info);
				List<Object> values = new ArrayList<Object>();
				values.add(descriptor);
				return CommandResult.newOKCommandResult(values);
			}
		});
	}

	protected Command getCreateCommand(CreateViewRequest request) {
		final IGraphicalEditPart host = (IGraphicalEditPart) getHost();
		final TransactionalEditingDomain domain = host.getEditingDomain();
		final List<CreateCommand> commands = new ArrayList<CreateCommand>();
		for (Iterator<?> it = request.getViewDescriptors().iterator(); it.hasNext();)
			commands.add(new CreateCommand(domain, (CreateViewRequest.ViewDescriptor) it.next(), (View) host.getModel()));
		final List<Object> descriptors = new ArrayList<Object>(request.getViewDescriptors());
		return new ICommandProxy(new AbstractTransactionalCommand(domain, "", null) { //$NON-NLS-1$
			public boolean canExecute() {
				for (CreateCommand command : commands) {
					if (!command.canExecute())
						return false;
				}
				return !commands.isEmpty();
			}

			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				for (CreateCommand command : commands)
					command.execute(monitor, info);
				return CommandResult.newOKCommandResult(descriptors);
			}
		});
	}
}
