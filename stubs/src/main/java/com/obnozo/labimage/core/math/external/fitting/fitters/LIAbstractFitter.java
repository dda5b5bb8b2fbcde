// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.math3.analysis.interpolation.LinearInterpolator;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/** Common part of the fitters: the points, R\u00b2 and the piecewise interpolation helpers. */
public abstract class LIAbstractFitter implements ILIFitter {

	/** the points as given (a copy of the list) */
	protected final List<LIDoublePrecisionPoint> points;

	protected LIAbstractFitter(List<LIDoublePrecisionPoint> points) {
		this.points = points == null ? new ArrayList<LIDoublePrecisionPoint>() : new ArrayList<LIDoublePrecisionPoint>(points);
	}

	@Override
	public ILIFunction getFunction() {
		return null;
	}

	@Override
	public Double getCoefficientOfDetermination() {
		int n = points.size();
		if (n < 2) {
			return Double.valueOf(Double.NaN);
		}
		double mean = 0;
		for (LIDoublePrecisionPoint p : points) {
			mean += p.getY();
		}
		mean /= n;
		double ssTot = 0;
		double ssRes = 0;
		for (LIDoublePrecisionPoint p : points) {
			double r = p.getY() - computeValue(p.getX());
			ssRes += r * r;
			ssTot += (p.getY() - mean) * (p.getY() - mean);
		}
		return Double.valueOf(ssTot == 0 ? Double.NaN : 1 - ssRes / ssTot);
	}

	/** @return the points plus the origin, unless a point at x = 0 is there */
	protected static List<LIDoublePrecisionPoint> withOrigin(List<LIDoublePrecisionPoint> points) {
		List<LIDoublePrecisionPoint> result = points == null ? new ArrayList<LIDoublePrecisionPoint>()
				: new ArrayList<LIDoublePrecisionPoint>(points);
		for (LIDoublePrecisionPoint p : result) {
			if (p.getX() == 0) {
				return result;
			}
		}
		result.add(new LIDoublePrecisionPoint(0, 0));
		return result;
	}

	/** @return {x[], y[]}: the points sorted by x, points of equal x merged into their mean y */
	protected static double[][] sortedDistinct(List<LIDoublePrecisionPoint> points) {
		TreeMap<Double, double[]> sums = new TreeMap<Double, double[]>();
		for (LIDoublePrecisionPoint p : points) {
			if (Double.isNaN(p.getX()) || Double.isNaN(p.getY())) {
				continue;
			}
			double[] s = sums.get(Double.valueOf(p.getX()));
			if (s == null) {
				sums.put(Double.valueOf(p.getX()), new double[] { p.getY(), 1 });
			} else {
				s[0] += p.getY();
				s[1]++;
			}
		}
		double[][] xy = new double[2][sums.size()];
		int i = 0;
		for (java.util.Map.Entry<Double, double[]> e : sums.entrySet()) {
			xy[0][i] = e.getKey().doubleValue();
			xy[1][i++] = e.getValue()[0] / e.getValue()[1];
		}
		return xy;
	}

	/**
	 * @param cubic <code>true</code> for a natural cubic spline (needs 3 points, else linear), <code>false</code> for linear pieces
	 * @return the interpolating spline of the sorted distinct points, <code>null</code> for fewer than 2 points
	 */
	protected static PolynomialSplineFunction interpolate(double[] x, double[] y, boolean cubic) {
		if (x.length < 2) {
			return null;
		}
		return cubic && x.length >= 3 ? new SplineInterpolator().interpolate(x, y) : new LinearInterpolator().interpolate(x, y);
	}

	/**
	 * Evaluates a spline; beyond its end knots it goes on along the end tangent, or at the end value if constant.
	 * A single point gives a constant; no point gives NaN.
	 */
	protected static double evaluate(PolynomialSplineFunction spline, double[] x, double[] y, double at, boolean constant) {
		if (spline == null) {
			return y.length == 1 ? y[0] : Double.NaN;
		}
		double[] knots = spline.getKnots();
		PolynomialFunction[] pieces = spline.getPolynomials();
		int last = knots.length - 1;
		if (at < knots[0]) {
			return constant ? pieces[0].value(0) : pieces[0].value(0) + pieces[0].derivative().value(0) * (at - knots[0]);
		}
		if (at > knots[last]) {
			double h = knots[last] - knots[last - 1];
			PolynomialFunction p = pieces[last - 1];
			return constant ? p.value(h) : p.value(h) + p.derivative().value(h) * (at - knots[last]);
		}
		return spline.value(at);
	}

	/** @return the number, in the format if given */
	protected static String format(NumberFormat format, double value) {
		return format == null ? Double.toString(value) : format.format(value);
	}

	/** @return the polynomial c[0] + c[1] x + ... as text */
	protected static String polynomialFormula(NumberFormat format, double[] c) {
		StringBuilder sb = new StringBuilder("y = ");
		boolean first = true;
		for (int i = c.length - 1; i >= 0; i--) {
			if (c[i] == 0 && !(first && i == 0)) {
				continue;
			}
			if (!first) {
				sb.append(c[i] < 0 ? " - " : " + ");
			} else if (c[i] < 0) {
				sb.append('-');
			}
			sb.append(format(format, Math.abs(c[i])));
			if (i > 0) {
				sb.append(i == 1 ? "x" : "x^" + i);
			}
			first = false;
		}
		return sb.toString();
	}
}
