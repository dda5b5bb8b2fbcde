// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external;

/** Told where (in chart domain units) the mouse is over a profile chart. */
public interface IChartMouseXPositionListener {

	/**
	 * @param xPos the domain value under the mouse
	 * @param rfMode whether the domain axis shows Rf values (else pixels)
	 */
	void chartMouseXPositionChanged(double xPos, boolean rfMode);
}
