// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

/**
 * The figure of an area: a polygon whose points are the area's coordinates, in the
 * coordinates of the diagram (image pixels). The figure's bounds are those of its polygon.
 * <p>
 * The polygon is walked like a lane: from the north-west corner down the west border to the
 * south-west corner, then from the south-east corner up the east border to the north-east
 * corner, unless the corners' indices are set ({@link #setIndexNorthWest(int)} ...).
 * {@link #getSplineFitter(int)} gives the borders as splines.
 */
public class LIAreaFigure extends DefaultSizeNodeFigure {

	/** Default size of an area figure without points. */
	private static final int DEFAULT_SIZE = 40;

	/** Hit distance (pixels) of figures that are lines. */
	private static final int LINE_TOLERANCE = 3;

	private PointList polygonPoints = new PointList();

	// corner indices; -1: follow the polygon (see the getters)
	private int indexNorthWest = -1;
	private int indexSouthWest = -1;
	private int indexSouthEast = -1;
	private int indexNorthEast = -1;

	public LIAreaFigure() {
		this(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
	}

	public LIAreaFigure(Dimension defaultSize) {
		super(defaultSize);
	}

	/** The polygon; changes to the list change the figure (then call {@link #repaint()}). */
	@Override
	public PointList getPolygonPoints() {
		return polygonPoints;
	}

	/** The polygon's coordinates in turn (x0, y0, x1, y1 ...); changes to the array change the polygon. */
	public int[] getPolygonPointsAsArray() {
		return polygonPoints.toIntArray();
	}

	public void setPolygonPoints(PointList points) {
		polygonPoints = points == null ? new PointList() : points;
		revalidate();
		repaint();
	}

	/** Takes the polygon from an area's coordinates. */
	public void setPolygonPoints(EList<Coordinate> coordinates) {
		PointList points = new PointList(coordinates == null ? 0 : coordinates.size());
		if (coordinates != null) {
			for (Coordinate c : coordinates) {
				points.addPoint(c.getX(), c.getY());
			}
		}
		setPolygonPoints(points);
	}

	/** The index of the north-west corner (set, or 0). */
	public int getIndexNorthWest() {
		return indexNorthWest >= 0 ? indexNorthWest : 0;
	}

	/** The index of the south-west corner (set, or the last point of the polygon's first half). */
	public int getIndexSouthWest() {
		return indexSouthWest >= 0 ? indexSouthWest : Math.max(0, polygonPoints.size() / 2 - 1);
	}

	/** The index of the south-east corner (set, or the first point of the polygon's second half). */
	public int getIndexSouthEast() {
		return indexSouthEast >= 0 ? indexSouthEast : polygonPoints.size() / 2;
	}

	/** The index of the north-east corner (set, or the polygon's last point). */
	public int getIndexNorthEast() {
		return indexNorthEast >= 0 ? indexNorthEast : Math.max(0, polygonPoints.size() - 1);
	}

	public void setIndexNorthWest(int index) {
		indexNorthWest = index;
	}

	public void setIndexSouthWest(int index) {
		indexSouthWest = index;
	}

	public void setIndexSouthEast(int index) {
		indexSouthEast = index;
	}

	public void setIndexNorthEast(int index) {
		indexNorthEast = index;
	}

	/** Moves the point at the index by the given distance. */
	public void relocatePoint(int index, Point delta) {
		if (index < 0 || index >= polygonPoints.size()) {
			return;
		}
		Point p = polygonPoints.getPoint(index);
		polygonPoints.setPoint(p.translate(delta), index);
		revalidate();
		repaint();
	}

	/**
	 * A spline through the points of one border of the polygon.
	 * @param border {@link PositionConstants#LEFT} or {@link PositionConstants#RIGHT}: the west
	 *            or east border, x over y; {@link PositionConstants#TOP} or
	 *            {@link PositionConstants#BOTTOM}: the north or south border, y over x; any other
	 *            value: all points, y over x
	 * @return the spline, or null if the polygon has too few points
	 */
	public ILIFitter getSplineFitter(int border) {
		int size = polygonPoints.size();
		List<LIDoublePrecisionPoint> samples = new ArrayList<LIDoublePrecisionPoint>();
		boolean xOverY = false;
		switch (border) {
		case PositionConstants.LEFT:
			xOverY = true;
			for (int i = getIndexNorthWest(); i <= getIndexSouthWest() && i < size; i++) {
				samples.add(sample(i, true));
			}
			break;
		case PositionConstants.RIGHT:
			xOverY = true;
			for (int i = getIndexSouthEast(); i <= getIndexNorthEast() && i < size; i++) {
				samples.add(sample(i, true));
			}
			break;
		case PositionConstants.TOP:
			for (int i = getIndexNorthEast(); i < size; i++) {
				samples.add(sample(i, false));
			}
			if (getIndexNorthWest() < size && getIndexNorthWest() != getIndexNorthEast()) {
				samples.add(sample(getIndexNorthWest(), false));
			}
			break;
		case PositionConstants.BOTTOM:
			for (int i = getIndexSouthWest(); i <= getIndexSouthEast() && i < size; i++) {
				samples.add(sample(i, false));
			}
			break;
		default:
			for (int i = 0; i < size; i++) {
				samples.add(sample(i, false));
			}
			break;
		}
		return fitter(samples, xOverY);
	}

	private LIDoublePrecisionPoint sample(int index, boolean xOverY) {
		Point p = polygonPoints.getPoint(index);
		return xOverY ? new LIDoublePrecisionPoint(p.y, p.x) : new LIDoublePrecisionPoint(p.x, p.y);
	}

	private static ILIFitter fitter(List<LIDoublePrecisionPoint> samples, boolean xOverY) {
		if (samples.size() < 2) {
			return null;
		}
		Collections.sort(samples, Comparator.comparingDouble(LIDoublePrecisionPoint::getX));
		return new LIFitterCubicSplineInterpolation(samples);
	}

	/** The bounds of the polygon (widened by the line width), or the layout's bounds without points. */
	@Override
	public Rectangle getBounds() {
		if (polygonPoints == null || polygonPoints.size() == 0) {
			return super.getBounds();
		}
		// computed from the points: callers may change them through getPolygonPointsAsArray()
		int[] xy = polygonPoints.toIntArray();
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (int i = 0; i + 1 < xy.length; i += 2) {
			minX = Math.min(minX, xy[i]);
			maxX = Math.max(maxX, xy[i]);
			minY = Math.min(minY, xy[i + 1]);
			maxY = Math.max(maxY, xy[i + 1]);
		}
		// widened by the line width on each side
		return new Rectangle(minX - 1, minY - 1, maxX - minX + 3, maxY - minY + 3);
	}

	/** Inside the polygon, or near it when it is a line. */
	@Override
	public boolean containsPoint(int x, int y) {
		int n = polygonPoints.size();
		if (n == 0) {
			return super.containsPoint(x, y);
		}
		if (!getBounds().contains(x, y)) {
			return false;
		}
		if (n < 3) {
			return nearPolyline(x, y);
		}
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			Point pi = polygonPoints.getPoint(i);
			Point pj = polygonPoints.getPoint(j);
			if ((pi.y > y) != (pj.y > y) && x < (double) (pj.x - pi.x) * (y - pi.y) / (pj.y - pi.y) + pi.x) {
				inside = !inside;
			}
		}
		return inside || nearPolyline(x, y);
	}

	private boolean nearPolyline(int x, int y) {
		int n = polygonPoints.size();
		if (n == 1) {
			return polygonPoints.getPoint(0).getDistance(new Point(x, y)) <= LINE_TOLERANCE;
		}
		for (int i = 0; i + 1 < n; i++) {
			Point a = polygonPoints.getPoint(i);
			Point b = polygonPoints.getPoint(i + 1);
			if (distanceToSegment(x, y, a, b) <= LINE_TOLERANCE) {
				return true;
			}
		}
		return false;
	}

	private static double distanceToSegment(int x, int y, Point a, Point b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double lengthSquared = dx * dx + dy * dy;
		double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		double px = a.x + t * dx - x;
		double py = a.y + t * dy - y;
		return Math.sqrt(px * px + py * py);
	}

	/** Draws the polygon's outline in the foreground colour. */
	@Override
	protected void paintFigure(Graphics graphics) {
		if (polygonPoints.size() == 0) {
			return;
		}
		graphics.setForegroundColor(getForegroundColor());
		if (polygonPoints.size() < 3) {
			graphics.drawPolyline(polygonPoints);
		} else {
			graphics.drawPolygon(polygonPoints);
		}
	}
}
