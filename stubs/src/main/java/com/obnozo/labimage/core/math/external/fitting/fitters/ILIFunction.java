// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

import java.text.NumberFormat;

/** The closed form of a fitted function. */
public interface ILIFunction {

	double value(double x);

	/** @param format the number format of the coefficients, <code>null</code> for full precision */
	String getFormula(NumberFormat format);
}
