// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.SingularMatrixException;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

/**
 * Least-squares polynomial y = c0 + c1 x + ... with the given number of coefficients (2 = linear, 3 = quadratic),
 * optionally through the origin (c0 = 0). Solved by a QR decomposition (commons-math3).
 */
public class LIFitterPolynomialRegression extends LIAbstractFitter {

	private final double[] coefficients;

	public LIFitterPolynomialRegression(int coefficientCount, List<LIDoublePrecisionPoint> points) {
		this(coefficientCount, points, false);
	}

	/**
	 * @param coefficientCount the number of coefficients (degree + 1)
	 * @param forceOrigin <code>true</code> to fit through the origin
	 */
	public LIFitterPolynomialRegression(int coefficientCount, List<LIDoublePrecisionPoint> points, boolean forceOrigin) {
		super(points);
		coefficients = new double[Math.max(coefficientCount, 1)];
		Arrays.fill(coefficients, Double.NaN);
		int first = forceOrigin ? 1 : 0;
		int unknowns = coefficients.length - first;
		int n = this.points.size();
		if (unknowns < 1 || n < unknowns) {
			return;
		}
		double[][] design = new double[n][unknowns];
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			double x = this.points.get(i).getX();
			for (int j = 0; j < unknowns; j++) {
				design[i][j] = Math.pow(x, first + j);
			}
			values[i] = this.points.get(i).getY();
		}
		try {
			RealVector solution = new QRDecomposition(new Array2DRowRealMatrix(design, false)).getSolver()
					.solve(new ArrayRealVector(values, false));
			if (forceOrigin) {
				coefficients[0] = 0;
			}
			for (int j = 0; j < unknowns; j++) {
				coefficients[first + j] = solution.getEntry(j);
			}
		} catch (SingularMatrixException e) {
			// too few distinct x values: no fit, the coefficients stay NaN
		}
	}

	/** @return c0, c1, ... (NaN if no fit was possible) */
	public double[] getCoefficients() {
		return coefficients.clone();
	}

	@Override
	public double computeValue(double x) {
		double value = 0;
		for (int i = coefficients.length - 1; i >= 0; i--) {
			value = value * x + coefficients[i];
		}
		return value;
	}

	@Override
	public ILIFunction getFunction() {
		if (Double.isNaN(coefficients[coefficients.length - 1])) {
			return null;
		}
		return new ILIFunction() {
			@Override
			public double value(double x) {
				return computeValue(x);
			}

			@Override
			public String getFormula(NumberFormat format) {
				return polynomialFormula(format, coefficients);
			}
		};
	}
}
