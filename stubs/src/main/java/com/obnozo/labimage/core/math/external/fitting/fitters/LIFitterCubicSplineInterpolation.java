// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.util.List;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Natural cubic spline through the points sorted by x (commons-math3 SplineInterpolator); straight lines for
 * two points. Beyond the end points it goes on along the end tangents.
 */
public class LIFitterCubicSplineInterpolation extends LIAbstractFitter {

	private final double[][] xy;
	private final PolynomialSplineFunction spline;

	public LIFitterCubicSplineInterpolation(List<LIDoublePrecisionPoint> points) {
		this(points, false);
	}

	/** @param forceOrigin <code>true</code> to add the origin as a point */
	public LIFitterCubicSplineInterpolation(List<LIDoublePrecisionPoint> points, boolean forceOrigin) {
		super(points);
		xy = sortedDistinct(forceOrigin ? withOrigin(this.points) : this.points);
		spline = interpolate(xy[0], xy[1], true);
	}

	@Override
	public double computeValue(double x) {
		return evaluate(spline, xy[0], xy[1], x, false);
	}
}
