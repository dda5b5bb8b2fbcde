// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

/**
 * Answers a delete request: the host's semantic edit policies destroy its element (and with it its
 * view). Without an answer from them, the element is destroyed by the default command; a view
 * without element is destroyed itself.
 */
public class ComponentEditPolicy extends org.eclipse.gef.editpolicies.ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		IGraphicalEditPart host = (IGraphicalEditPart) getHost();
		EObject element = host.resolveSemanticElement();
		DestroyElementRequest destroy = new DestroyElementRequest(host.getEditingDomain(), element, false);
		if (element != null) {
			Command semantic = host.getCommand(new EditCommandRequestWrapper(destroy, deleteRequest.getExtendedData()));
			if (semantic != null)
				return semantic;
		} else {
			destroy.setElementToDestroy(host.getNotationView());
		}
		if (destroy.getElementToDestroy() == null)
			return null;
		return new ICommandProxy(new DestroyElementCommand(destroy));
	}
}
