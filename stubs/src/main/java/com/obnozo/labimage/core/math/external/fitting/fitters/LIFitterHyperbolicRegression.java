// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.math3.analysis.ParametricUnivariateFunction;
import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.fitting.SimpleCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;
import org.apache.commons.math3.stat.regression.SimpleRegression;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Least-squares hyperbola y = a + b / (x + c) (needs 3 points). The pole -c is searched outside the x range,
 * a and b by linear regression for each pole, then all three refined by Levenberg-Marquardt (commons-math3).
 */
public class LIFitterHyperbolicRegression extends LIAbstractFitter {

	private static final ParametricUnivariateFunction HYPERBOLA = new ParametricUnivariateFunction() {
		@Override
		public double value(double x, double... p) {
			return p[0] + p[1] / (x + p[2]);
		}

		@Override
		public double[] gradient(double x, double... p) {
			double d = x + p[2];
			return new double[] { 1, 1 / d, -p[1] / (d * d) };
		}
	};

	private double[] parameters = { Double.NaN, Double.NaN, Double.NaN };

	public LIFitterHyperbolicRegression(List<LIDoublePrecisionPoint> points) {
		super(points);
		double[][] xy = sortedDistinct(this.points);
		int n = xy[0].length;
		if (n < 3) {
			return;
		}
		double min = xy[0][0];
		double max = xy[0][n - 1];
		double range = max - min;
		double best = Double.POSITIVE_INFINITY;
		for (int side = 0; side < 2; side++) {
			for (double k = -3; k <= 3; k += 0.125) {
				double shift = range * Math.pow(10, k);
				double c = side == 0 ? shift - min : -max - shift;
				SimpleRegression regression = new SimpleRegression(true);
				for (int i = 0; i < n; i++) {
					regression.addData(1 / (xy[0][i] + c), xy[1][i]);
				}
				double sse = regression.getSumSquaredErrors();
				if (sse < best) {
					best = sse;
					parameters = new double[] { regression.getIntercept(), regression.getSlope(), c };
				}
			}
		}
		WeightedObservedPoints observed = new WeightedObservedPoints();
		for (int i = 0; i < n; i++) {
			observed.add(xy[0][i], xy[1][i]);
		}
		try {
			double[] refined = SimpleCurveFitter.create(HYPERBOLA, parameters).withMaxIterations(1000).fit(observed.toList());
			boolean poleOutside = (min + refined[2]) * (max + refined[2]) > 0;
			if (poleOutside && sumOfSquares(xy, refined) < best) {
				parameters = refined;
			}
		} catch (MathIllegalStateException e) {
			// no convergence: keep the best pole of the search
		}
	}

	private static double sumOfSquares(double[][] xy, double[] p) {
		double sum = 0;
		for (int i = 0; i < xy[0].length; i++) {
			double r = xy[1][i] - HYPERBOLA.value(xy[0][i], p);
			sum += r * r;
		}
		return Double.isNaN(sum) ? Double.POSITIVE_INFINITY : sum;
	}

	@Override
	public double computeValue(double x) {
		return HYPERBOLA.value(x, parameters);
	}

	@Override
	public ILIFunction getFunction() {
		if (Double.isNaN(parameters[0])) {
			return null;
		}
		final double[] p = parameters.clone();
		return new ILIFunction() {
			@Override
			public double value(double x) {
				return HYPERBOLA.value(x, p);
			}

			@Override
			public String getFormula(NumberFormat format) {
				return "y = " + format(format, p[0]) + (p[1] < 0 ? " - " : " + ") + format(format, Math.abs(p[1])) + " / (x"
						+ (p[2] < 0 ? " - " : " + ") + format(format, Math.abs(p[2])) + ")";
			}
		};
	}
}
