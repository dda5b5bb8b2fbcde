// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.editpolicies.ResizableEditPolicy;

/**
 * Selection handles of a shape that can be moved and resized; the moves and resizes become
 * requests to the parent's layout edit policy, which sets the bounds of the view.
 */
public class ResizableShapeEditPolicy extends ResizableEditPolicy {

	public ResizableShapeEditPolicy() {
	}
}
