// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.datastructures;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

/** A polygon of double precision vertices, in insertion order. */
public class LIPolygon {

	private final List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();

	public void addPoint(double x, double y) {
		points.add(new LIDoublePrecisionPoint(x, y));
	}

	/** @return the live vertex at the index (changes to it change the polygon) */
	public LIDoublePrecisionPoint getPoint(int index) {
		return points.get(index);
	}

	public int getNumberOfPoints() {
		return points.size();
	}

	/** @return the live list of vertices */
	public List<LIDoublePrecisionPoint> getPoints() {
		return points;
	}

	/** Removes the given vertex (the same instance). */
	public boolean removePoint(LIDoublePrecisionPoint point) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i) == point) {
				points.remove(i);
				return true;
			}
		}
		return false;
	}

	public LIDoublePrecisionPoint removePointAtIndex(int index) {
		return points.remove(index);
	}

	/** @return the polygon with its vertices rounded to whole pixels */
	public Polygon getAWTPolygon() {
		Polygon polygon = new Polygon();
		for (LIDoublePrecisionPoint p : points) {
			polygon.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
		}
		return polygon;
	}
}
