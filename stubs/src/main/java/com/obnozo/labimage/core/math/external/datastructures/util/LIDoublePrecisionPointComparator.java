// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.datastructures.util;

import java.util.Comparator;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/** Orders points by x (then y), or by y (then x). */
public class LIDoublePrecisionPointComparator implements Comparator<LIDoublePrecisionPoint> {

	private final boolean byY;

	/** @param byY <code>true</code> to order by y first, <code>false</code> to order by x first */
	public LIDoublePrecisionPointComparator(boolean byY) {
		this.byY = byY;
	}

	@Override
	public int compare(LIDoublePrecisionPoint a, LIDoublePrecisionPoint b) {
		int first = byY ? Double.compare(a.getY(), b.getY()) : Double.compare(a.getX(), b.getX());
		if (first != 0) {
			return first;
		}
		return byY ? Double.compare(a.getX(), b.getX()) : Double.compare(a.getY(), b.getY());
	}
}
