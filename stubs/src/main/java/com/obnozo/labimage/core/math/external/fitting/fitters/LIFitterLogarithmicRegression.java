// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Semi-logarithmic regression: ln y = a + b x by least squares (commons-math3), i.e. y = exp(a + b x).
 * Points with y &lt;= 0 have no logarithm and are left out.
 */
public class LIFitterLogarithmicRegression extends LIAbstractFitter {

	private final double a;
	private final double b;

	public LIFitterLogarithmicRegression(List<LIDoublePrecisionPoint> points) {
		super(points);
		SimpleRegression regression = new SimpleRegression(true);
		for (LIDoublePrecisionPoint p : this.points) {
			if (p.getY() > 0) {
				regression.addData(p.getX(), Math.log(p.getY()));
			}
		}
		a = regression.getIntercept();
		b = regression.getSlope();
	}

	@Override
	public double computeValue(double x) {
		return Math.exp(a + b * x);
	}

	@Override
	public ILIFunction getFunction() {
		if (Double.isNaN(a) || Double.isNaN(b)) {
			return null;
		}
		return new ILIFunction() {
			@Override
			public double value(double x) {
				return computeValue(x);
			}

			@Override
			public String getFormula(NumberFormat format) {
				return "y = exp(" + format(format, a) + (b < 0 ? " - " : " + ") + format(format, Math.abs(b)) + "x)";
			}
		};
	}
}
