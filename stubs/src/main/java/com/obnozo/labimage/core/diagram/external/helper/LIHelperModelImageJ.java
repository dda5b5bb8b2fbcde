// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.helper;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import ij.gui.PolygonRoi;
import ij.gui.Roi;

/** Converts model coordinates to draw2d and ImageJ geometry. */
public final class LIHelperModelImageJ {

	private LIHelperModelImageJ() {
	}

	/** The coordinates as a draw2d point list, in order. */
	public static PointList transformCoordinatesToPointList(List<Coordinate> coordinates) {
		PointList points = new PointList(coordinates == null ? 0 : coordinates.size());
		if (coordinates != null) {
			for (Coordinate c : coordinates) {
				points.addPoint(c.getX(), c.getY());
			}
		}
		return points;
	}

	/** An ImageJ polygon ROI through the area's coordinates. */
	public static Roi createCorrespondingRoiOfArea(Area area) {
		List<Coordinate> coordinates = area.getCoordinates();
		int n = coordinates.size();
		int[] xs = new int[n];
		int[] ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = coordinates.get(i).getX();
			ys[i] = coordinates.get(i).getY();
		}
		return new PolygonRoi(xs, ys, n, Roi.POLYGON);
	}
}
