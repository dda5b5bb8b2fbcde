// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

/**
 * The figure of a node. Its outline polygon is its bounds rectangle, unless a subclass draws
 * another shape and answers that.
 */
public class NodeFigure extends Figure implements HandleBounds {

	public NodeFigure() {
		setOpaque(false);
	}

	public Rectangle getHandleBounds() {
		return getBounds();
	}

	/** The closed outline of the node, in the coordinates of its parent. */
	public PointList getPolygonPoints() {
		Rectangle r = getHandleBounds();
		PointList points = new PointList(5);
		points.addPoint(r.x, r.y);
		points.addPoint(r.x + r.width, r.y);
		points.addPoint(r.x + r.width, r.y + r.height);
		points.addPoint(r.x, r.y + r.height);
		points.addPoint(r.x, r.y);
		return points;
	}
}
