// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.geometry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.geometry.euclidean.twod.hull.ConvexHull2D;
import org.apache.commons.math3.geometry.euclidean.twod.hull.MonotoneChain;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/** Convex hull of a point set (computed by commons-math3). */
public final class LIQuickHull {

	private LIQuickHull() {
	}

	/**
	 * @param points the point set
	 * @return the vertices of its convex hull, counter-clockwise, without collinear points
	 */
	public static ArrayList<LIDoublePrecisionPoint> quickHull(List<LIDoublePrecisionPoint> points) {
		ArrayList<LIDoublePrecisionPoint> hull = new ArrayList<LIDoublePrecisionPoint>();
		if (points == null || points.isEmpty()) {
			return hull;
		}
		List<Vector2D> vectors = new ArrayList<Vector2D>(points.size());
		for (LIDoublePrecisionPoint p : points) {
			vectors.add(new Vector2D(p.getX(), p.getY()));
		}
		ConvexHull2D convexHull = new MonotoneChain(false).generate(vectors);
		for (Vector2D v : convexHull.getVertices()) {
			hull.add(new LIDoublePrecisionPoint(v.getX(), v.getY()));
		}
		return hull;
	}
}
