// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

/**
 * The selection policy of shapes that may also be rotated. The notation bounds here have no
 * rotation, so it moves and resizes like {@link ResizableShapeEditPolicy}.
 */
public class RotatableShapeEditPolicy extends ResizableShapeEditPolicy {

	public RotatableShapeEditPolicy() {
	}
}
