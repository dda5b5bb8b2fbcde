// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.internal.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

/**
 * The edit part of the line that attaches a note to a shape.
 */
public class NoteAttachmentEditPart extends AbstractConnectionEditPart {

	public NoteAttachmentEditPart(EObject view) {
		setModel(view);
	}

	protected IFigure createFigure() {
		return new PolylineConnection();
	}

	/**
	 * Installs no edit policies, unlike GMF's connection edit parts.
	 */
	protected void createEditPolicies() {
	}
}
