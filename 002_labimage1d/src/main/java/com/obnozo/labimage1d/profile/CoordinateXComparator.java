/*
 * Orders coordinates by ascending x and breaks ties by ascending y, so (2,5) sorts before (3,1),
 * and only equal x and y compare as 0.
 */
package com.obnozo.labimage1d.profile;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import java.util.Comparator;

public class CoordinateXComparator implements Comparator<Coordinate> {

	@Override
	public int compare(Coordinate c1, Coordinate c2) {
		if (c1.getX() > c2.getX())
			return 1;
		if (c1.getX() < c2.getX())
			return -1;
		if (c1.getY() > c2.getY())
			return 1;
		if (c1.getY() < c2.getY())
			return -1;
		return 0;
	}
}
