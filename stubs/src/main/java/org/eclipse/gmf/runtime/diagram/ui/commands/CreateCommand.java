// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates a node view of the descriptor's element in a container view, through the {@link ViewService}.
 * The result is the descriptor, which then adapts to the new view.
 */
public class CreateCommand extends AbstractTransactionalCommand {

	private final CreateViewRequest.ViewDescriptor viewDescriptor;

	private final View containerView;

	public CreateCommand(TransactionalEditingDomain editingDomain, CreateViewRequest.ViewDescriptor viewDescriptor, View containerView) {
		super(editingDomain, "", null); //$NON-NLS-1$
		this.viewDescriptor = viewDescriptor;
		this.containerView = containerView;
	}

	public boolean canExecute() {
		// Only node views are made here. A descriptor whose view kind is set but cannot hold a
		// Node, such as an edge kind, is refused, unlike GMF, whose command creates a view of any
		// kind through the view service.
		return containerView != null && (viewDescriptor.getViewKind() == null || viewDescriptor.getViewKind().isAssignableFrom(Node.class));
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Node node = ViewService.getInstance().createNode(viewDescriptor.getElementAdapter(), containerView,
				viewDescriptor.getSemanticHint(), viewDescriptor.getIndex(), viewDescriptor.isPersisted(),
				viewDescriptor.getPreferencesHint());
		viewDescriptor.setView(node);
		return CommandResult.newOKCommandResult(viewDescriptor);
	}

	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		CommandResult result = super.doUndoWithResult(monitor, info);
		viewDescriptor.setView(null);
		return result;
	}

	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		CommandResult result = super.doRedoWithResult(monitor, info);
		for (View child : containerView.getChildren()) {
			IAdaptable elementAdapter = viewDescriptor.getElementAdapter();
			if (elementAdapter != null && child.getElement() == elementAdapter.getAdapter(EObject.class))
				viewDescriptor.setView(child);
		}
		return result;
	}
}
