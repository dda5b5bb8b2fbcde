package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The figure of a 1-D ROI, and the base of the band figure. Its polygon runs from the north-west
 * corner down the west edge to the south-west corner, along the lower border to the south-east
 * corner, up the east edge to the north-east corner and along the upper border back to the start;
 * the borders are splines through their points ({@link #getSplineFitter(int)}).
 */
public class LaneFigure2 extends LIAreaFigure {

	/** Flag, false unless set. */
	public static boolean flag;

	/** Flag, false unless set. */
	protected static boolean enabled;

	/** The lowest y a subclass draws outside the polygon, {@link Integer#MAX_VALUE} or 0 if none. */
	protected int minY;

	/** The highest y a subclass draws outside the polygon, {@link Integer#MIN_VALUE} or 0 if none. */
	protected int maxY;

	/** The index of the south-east corner, -1 to find it from the polygon. */
	private int indexSouthEast = -1;

	/** The name of the ROI, shown as tool tip and used for the label height. */
	private String name;

	public LaneFigure2() {
		super();
	}

	public LaneFigure2(Dimension dimension) {
		super(dimension);
	}

	@Override
	public int getIndexNorthWest() {
		return 0;
	}

	@Override
	public int getIndexSouthWest() {
		return 1;
	}

	/**
	 * The south-east corner as set, else where the lower border, running with growing x from the
	 * south-west corner, ends.
	 */
	@Override
	public int getIndexSouthEast() {
		PointList points = getPolygonPoints();
		// A set index is used only if it lies strictly between the south-west corner and the last
		// point, so that a north-east corner after it exists.
		if (indexSouthEast > getIndexSouthWest() && indexSouthEast < points.size() - 1) {
			return indexSouthEast;
		}
		int index = getIndexSouthWest();
		// Otherwise the lower border is walked while x keeps growing. For points (0,0), (0,10),
		// (5,12), (9,11), (9,0) the walk stops at index 3.
		while (index + 1 < points.size() - 1 && points.getPoint(index + 1).x > points.getPoint(index).x) {
			index++;
		}
		return index;
	}

	@Override
	public int getIndexNorthEast() {
		return getIndexSouthEast() + 1;
	}

	/**
	 * @param index the index of the south-east corner, after points were added to the lower border
	 */
	public void setIndexSouthEast(int index) {
		indexSouthEast = index;
	}

	/**
	 * @param index the index of the north-east corner, the point after the south-east corner
	 */
	public void setIndexNorthEast(int index) {
		// Stored as the south-east index, since the north-east corner is always the point after
		// it.
		indexSouthEast = index - 1;
	}

	@Override
	public void setPolygonPoints(PointList points) {
		// A new polygon discards the set corner, so the corner is found again from the points.
		indexSouthEast = -1;
		super.setPolygonPoints(points);
	}

	/**
	 * The bounds of the polygon, widened to what a subclass draws outside it.
	 */
	@Override
	public Rectangle getBounds() {
		Rectangle r = super.getBounds();
		if (r != null) {
			// Both the extreme value and 0 mean that nothing is drawn outside the polygon.
			if (minY != Integer.MAX_VALUE && minY != 0)
				r.union(r.x, minY);
			if (maxY != Integer.MIN_VALUE && maxY != 0)
				r.union(r.x, maxY);
		}
		return r;
	}

	/**
	 * Takes the polygon and the name from the model.
	 */
	public void updateArea(Area area) {
		// An empty coordinate list keeps the current polygon, and the name is still taken.
		if (!area.getCoordinates().isEmpty()) {
			setPolygonPoints(area.getCoordinates());
		}
		updateFromArea(area);
	}

	/**
	 * Takes the name from the model.
	 */
	public void updateFromArea(Area area) {
		name = area.getName();
		setToolTip(new Label(name));
		repaint();
	}

	/**
	 * @return the height of the name label, 0 without a name
	 */
	public int getLabelHeight() {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return FigureUtilities.getTextExtents(name, JFaceResources.getFont(UiResources.boldFont)).height;
	}

	/**
	 * Draws the west and east edges, the upper and lower borders as splines, and the name above the
	 * north-west corner.
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		PointList points = getPolygonPoints();
		// With fewer than four points there are no four corners, so the plain area figure draws
		// it.
		if (points.size() < 4) {
			super.paintFigure(graphics);
			return;
		}
		graphics.setForegroundColor(getForegroundColor());
		Point northWest = points.getPoint(getIndexNorthWest());
		Point southWest = points.getPoint(getIndexSouthWest());
		Point southEast = points.getPoint(getIndexSouthEast());
		Point northEast = points.getPoint(getIndexNorthEast());
		graphics.drawLine(northWest, southWest);
		graphics.drawLine(southEast, northEast);
		// Borders are sampled at every whole x between the corners; a border 100 wide gives 101
		// points.
		graphics.drawPolyline(sampleBorder(getSplineFitter(PositionConstants.TOP), northWest.x, northEast.x));
		graphics.drawPolyline(sampleBorder(getSplineFitter(PositionConstants.BOTTOM), southWest.x, southEast.x));
		if (name != null && name.length() > 0) {
			graphics.setFont(JFaceResources.getFont(UiResources.boldFont));
			// The name sits one label height above the north-west corner.
			graphics.drawText(name, northWest.x, northWest.y - getLabelHeight());
		}
	}

	/**
	 * @return the points of a border spline from one x to another, none without a spline
	 */
	private static PointList sampleBorder(ILIFitter spline, int fromX, int toX) {
		PointList line = new PointList();
		// Without a spline the line is empty, so that border is not drawn.
		if (spline == null) {
			return line;
		}
		for (int x = Math.min(fromX, toX); x <= Math.max(fromX, toX); x++) {
			line.addPoint(x, (int) Math.round(spline.computeValue(x)));
		}
		return line;
	}

	/**
	 * Moves one polygon point. The corners keep the west and east edges straight; snapping puts a
	 * border point on the line between its neighbours.
	 *
	 * @param index the polygon index
	 * @param location the new location, absolute
	 * @param snapping <code>true</code> to snap the point onto its neighbours' line
	 */
	public void movePolygonPoint(int index, Point location, boolean snapping) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		if (index < 0 || index >= points.size()) {
			return;
		}
		int northWest = getIndexNorthWest();
		int southWest = getIndexSouthWest();
		int southEast = getIndexSouthEast();
		int northEast = getIndexNorthEast();
		// Moving a west corner moves the other west corner to the same x and keeps its y, so the
		// west edge stays vertical; the east edge is handled in the same way.
		if (index == northWest || index == southWest) {
			int other = index == northWest ? southWest : northWest;
			points.setPoint(new Point(p.x, p.y), index);
			points.setPoint(new Point(p.x, points.getPoint(other).y), other);
		}
		else if (index == southEast || index == northEast) {
			int other = index == southEast ? northEast : southEast;
			points.setPoint(new Point(p.x, p.y), index);
			points.setPoint(new Point(p.x, points.getPoint(other).y), other);
		}
		else {
			if (snapping) {
				Point before = points.getPoint(index - 1);
				// The index is never 0 here, because 0 is the north-west corner, so index - 1 is
				// valid. The modulo wraps the last point round to point 0.
				Point after = points.getPoint((index + 1) % points.size());
				if (after.x != before.x) {
					// Linear interpolation: with before (0,0) and after (10,20), x 4 gives y 8.
					// Neighbours with equal x leave y as dragged.
					p.y = before.y + (int) Math.round((double) (after.y - before.y) * (p.x - before.x) / (after.x - before.x));
				}
			}
			points.setPoint(p, index);
		}
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Moves the borders named by a handle direction to a location.
	 *
	 * @param direction the handle direction, {@link PositionConstants}
	 * @param location the new location, absolute
	 */
	public void resizeByHandle(int direction, Point location) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		// PointList returns copies, so these corners stay as they were before this call, even
		// after an earlier branch has moved the points.
		Point northWest = points.getPoint(getIndexNorthWest());
		Point southEast = points.getPoint(getIndexSouthEast());
		int dx = 0;
		int dy = 0;
		// A drag past the opposite edge is ignored in each direction, so the figure cannot turn
		// inside out.
		if ((direction & PositionConstants.WEST) != 0 && p.x < southEast.x) {
			dx = p.x - northWest.x;
			// Points north-west through south-west form the west edge.
			for (int i = getIndexNorthWest(); i <= getIndexSouthWest(); i++) {
				points.setPoint(points.getPoint(i).translate(dx, 0), i);
			}
		}
		if ((direction & PositionConstants.EAST) != 0 && p.x > northWest.x) {
			dx = p.x - southEast.x;
			for (int i = getIndexSouthEast(); i <= getIndexNorthEast(); i++) {
				points.setPoint(points.getPoint(i).translate(dx, 0), i);
			}
		}
		if ((direction & PositionConstants.NORTH) != 0 && p.y < southEast.y) {
			dy = p.y - northWest.y;
			// The upper border is the north-west corner plus every point from the north-east
			// corner to the end of the list.
			points.setPoint(points.getPoint(getIndexNorthWest()).translate(0, dy), getIndexNorthWest());
			for (int i = getIndexNorthEast(); i < points.size(); i++) {
				points.setPoint(points.getPoint(i).translate(0, dy), i);
			}
		}
		if ((direction & PositionConstants.SOUTH) != 0 && p.y > northWest.y) {
			dy = p.y - southEast.y;
			for (int i = getIndexSouthWest(); i <= getIndexSouthEast(); i++) {
				points.setPoint(points.getPoint(i).translate(0, dy), i);
			}
		}
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Moves the figure so that its centre lies at a location.
	 *
	 * @param location the new centre, absolute
	 */
	public void moveTo(Point location) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		Point northWest = points.getPoint(getIndexNorthWest());
		Point southEast = points.getPoint(getIndexSouthEast());
		// The centre of the box from north-west to south-east: (10,20) and (50,60) give (30,40).
		Point centre = new Point((northWest.x + southEast.x) / 2, (northWest.y + southEast.y) / 2);
		points.translate(p.x - centre.x, p.y - centre.y);
		invalidate();
		fireFigureMoved();
		repaint();
	}

	@Override
	public boolean isVisible() {
		// While printing, ROIs are shown only as SHOW_ROIS says, whatever the figure's own
		// visibility.
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_ROIS;
		}
		return super.isVisible();
	}
}
