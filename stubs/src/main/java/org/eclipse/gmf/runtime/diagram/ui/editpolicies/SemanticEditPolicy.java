// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

/**
 * Answers semantic requests ({@link EditCommandRequestWrapper}) about the host's element with the
 * commands that create, destroy or duplicate elements. Subclasses give their own commands by
 * overriding {@link #getCreateCommand}, {@link #getDestroyElementCommand} or {@link #getDuplicateCommand}.
 */
public class SemanticEditPolicy extends AbstractEditPolicy {

	public boolean understandsRequest(Request request) {
		return request instanceof EditCommandRequestWrapper;
	}

	public Command getCommand(Request request) {
		if (!(request instanceof EditCommandRequestWrapper))
			return null;
		IEditCommandRequest editRequest = ((EditCommandRequestWrapper) request).getEditCommandRequest();
		completeRequest(editRequest);
		return getSemanticCommand(editRequest);
	}

	/** Fills in what the request leaves open: the host's element as container or as element to destroy. */
	protected void completeRequest(IEditCommandRequest request) {
		EObject element = ((IGraphicalEditPart) getHost()).resolveSemanticElement();
		if (request instanceof CreateElementRequest && ((CreateElementRequest) request).getContainer() == null)
			((CreateElementRequest) request).setContainer(element);
		else if (request instanceof DestroyElementRequest && ((DestroyElementRequest) request).getElementToDestroy() == null)
			((DestroyElementRequest) request).setElementToDestroy(element);
	}

	/**
	 * This stub picks the command by request kind and builds the default commands itself, while
	 * GMF asks the element type of the request's edit-helper context, through the element type
	 * registry, for its edit command.
	 */
	protected Command getSemanticCommand(IEditCommandRequest request) {
		if (request instanceof CreateElementRequest)
			return getCreateCommand((CreateElementRequest) request);
		if (request instanceof DestroyElementRequest)
			return getDestroyElementCommand((DestroyElementRequest) request);
		if (request instanceof DuplicateElementsRequest)
			return getDuplicateCommand((DuplicateElementsRequest) request);
		return null;
	}

	protected Command getCreateCommand(CreateElementRequest request) {
		return getGEFWrapper(new CreateElementCommand(request));
	}

	protected Command getDestroyElementCommand(DestroyElementRequest request) {
		return getGEFWrapper(new DestroyElementCommand(request));
	}

	protected Command getDuplicateCommand(DuplicateElementsRequest request) {
		return getGEFWrapper(new DuplicateEObjectsCommand(getEditingDomain(), request.getLabel(), request.getElementsToBeDuplicated(),
				request.getAllDuplicatedElementsMap()));
	}

	protected Command getGEFWrapper(ICommand command) {
		return new ICommandProxy(command);
	}

	protected TransactionalEditingDomain getEditingDomain() {
		return ((IGraphicalEditPart) getHost()).getEditingDomain();
	}
}
