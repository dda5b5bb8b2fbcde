// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Lays the host's children out by their bounds: moving or resizing a child sets the bounds of its
 * view, and a new view gets the location (and size) where it was dropped.
 */
public class XYLayoutEditPolicy extends org.eclipse.gef.editpolicies.XYLayoutEditPolicy {

	protected EditPolicy createChildEditPolicy(EditPart child) {
		EditPolicy policy = child.getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE);
		return policy != null ? policy : new ResizableShapeEditPolicy();
	}

	/** Gives the child its drag policy; a child that keeps the one it has is left as it is (not deactivated). */
	protected void decorateChild(EditPart child) {
		EditPolicy policy = createChildEditPolicy(child);
		if (policy != child.getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE))
			child.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, policy);
	}

	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		return createChangeConstraintCommand(child, constraint);
	}

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		if (!(child instanceof IGraphicalEditPart) || !(constraint instanceof Rectangle))
			return null;
		View view = ((IGraphicalEditPart) child).getNotationView();
		if (view == null)
			return null;
		Rectangle r = (Rectangle) constraint;
		TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		return new ICommandProxy(new SetBoundsCommand(domain, "", view, r.getLocation(), r.getSize())); //$NON-NLS-1$
	}

	/** Sets the bounds of the views a creation request makes, where the request was dropped. */
	protected Command getCreateCommand(CreateRequest request) {
		if (!(request instanceof CreateViewRequest) || request.getLocation() == null)
			return null;
		Rectangle r = (Rectangle) getConstraintFor(request);
		TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		CompoundCommand command = new CompoundCommand();
		for (Iterator<?> it = ((CreateViewRequest) request).getViewDescriptors().iterator(); it.hasNext();) {
			CreateViewRequest.ViewDescriptor descriptor = (CreateViewRequest.ViewDescriptor) it.next();
			command.add(new ICommandProxy(new SetBoundsCommand(domain, "", descriptor, r.getLocation(), //$NON-NLS-1$
					request.getSize() == null ? null : r.getSize())));
		}
		return command.isEmpty() ? null : command.unwrap();
	}
}
