// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.math.external.fitting.fitters;

/** A curve fitted to, or interpolating, a set of points y = f(x). */
public interface ILIFitter {

	/** @return f(x); NaN if the points did not allow a fit */
	double computeValue(double x);

	/** @return the closed form of the fit, or <code>null</code> for a piecewise interpolation */
	ILIFunction getFunction();

	/** @return R\u00b2 of the fit over its points, NaN if undefined */
	Double getCoefficientOfDetermination();
}
