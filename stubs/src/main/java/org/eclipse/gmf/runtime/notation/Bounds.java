// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

/**
 * Location and size of a node. A width or height of -1 means "the figure's preferred size".
 */
public interface Bounds extends LayoutConstraint {

	int getX();

	void setX(int x);

	int getY();

	void setY(int y);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);
}
