// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.util.List;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Piecewise Lagrange interpolation of first order: the points, sorted by x, joined by straight lines
 * (commons-math3 LinearInterpolator). Beyond the end points it goes on along the end segments,
 * or stays at the end values with {@link #setConstantContinuation(boolean)}.
 */
public class LIFitterLagrangeInterpolation extends LIAbstractFitter {

	private final double[][] xy;
	private final PolynomialSplineFunction spline;
	private boolean constantContinuation;

	public LIFitterLagrangeInterpolation(List<LIDoublePrecisionPoint> points) {
		this(points, false);
	}

	/** @param forceOrigin <code>true</code> to add the origin as a point */
	public LIFitterLagrangeInterpolation(List<LIDoublePrecisionPoint> points, boolean forceOrigin) {
		super(points);
		xy = sortedDistinct(forceOrigin ? withOrigin(this.points) : this.points);
		spline = interpolate(xy[0], xy[1], false);
	}

	/** @param constant <code>true</code> to keep the end values beyond the end points */
	public void setConstantContinuation(boolean constant) {
		constantContinuation = constant;
	}

	@Override
	public double computeValue(double x) {
		return evaluate(spline, xy[0], xy[1], x, constantContinuation);
	}
}
