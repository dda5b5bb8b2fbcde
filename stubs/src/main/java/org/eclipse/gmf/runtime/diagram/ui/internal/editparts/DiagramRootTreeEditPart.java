// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.internal.editparts;

import org.eclipse.gef.editparts.RootTreeEditPart;

/**
 * The root of a tree viewer showing a diagram.
 */
public class DiagramRootTreeEditPart extends RootTreeEditPart {

	public DiagramRootTreeEditPart() {
	}
}
