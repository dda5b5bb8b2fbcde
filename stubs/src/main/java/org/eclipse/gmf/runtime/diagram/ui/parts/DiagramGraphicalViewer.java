// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

/**
 * The graphical viewer of a diagram editor.
 */
public class DiagramGraphicalViewer extends ScrollingGraphicalViewer {

	public DiagramGraphicalViewer() {
	}

	/** The edit parts of this viewer that show a semantic element. */
	public List findEditPartsForElement(EObject element) {
		List<Object> result = new ArrayList<Object>();
		for (Object part : getEditPartRegistry().values()) {
			if (part instanceof IGraphicalEditPart && element != null && element == ((IGraphicalEditPart) part).resolveSemanticElement())
				result.add(part);
		}
		return result;
	}
}
