// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Point-to-point interpolation on a semi-logarithmic scale: ln y is joined linearly between the points sorted by x
 * (commons-math3 LinearInterpolator), y = exp of that. Points with y &lt;= 0 are left out.
 */
public class LIFitterLogLinearInterpolation extends LIAbstractFitter {

	private final double[][] xy;
	private final PolynomialSplineFunction spline;

	public LIFitterLogLinearInterpolation(List<LIDoublePrecisionPoint> points) {
		super(points);
		List<LIDoublePrecisionPoint> logPoints = new ArrayList<LIDoublePrecisionPoint>(this.points.size());
		for (LIDoublePrecisionPoint p : this.points) {
			if (p.getY() > 0) {
				logPoints.add(new LIDoublePrecisionPoint(p.getX(), Math.log(p.getY())));
			}
		}
		xy = sortedDistinct(logPoints);
		spline = interpolate(xy[0], xy[1], false);
	}

	@Override
	public double computeValue(double x) {
		return Math.exp(evaluate(spline, xy[0], xy[1], x, false));
	}
}
