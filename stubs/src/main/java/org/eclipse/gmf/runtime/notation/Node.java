// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

/**
 * A view that is drawn as a shape; its layout constraint holds its bounds.
 */
public interface Node extends View {

	LayoutConstraint getLayoutConstraint();

	void setLayoutConstraint(LayoutConstraint constraint);
}
