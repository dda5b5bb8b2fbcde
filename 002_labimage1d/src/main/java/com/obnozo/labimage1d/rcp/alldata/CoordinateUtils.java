package com.obnozo.labimage1d.rcp.alldata;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.List;

/**
 * Geometry of model coordinates for the data tables.
 */
class CoordinateUtils {

	/**
	 * Static helpers only; no instances.
	 */
	private CoordinateUtils() {
	}

	/**
	 * @param coordinates the coordinates of an area
	 * @return the smallest rectangle holding all coordinates, empty without coordinates
	 */
	static Rectangle getBoundingBox(List<Coordinate> coordinates) {
		Polygon polygon = new Polygon();
		for (Coordinate coordinate : coordinates) {
			polygon.addPoint(coordinate.getX(), coordinate.getY());
		}
		// An empty list gives an empty rectangle at 0,0. Example: points (2,5) and (7,1) give x=2,
		// y=1, width 5, height 4.
		return polygon.getBounds();
	}
}
