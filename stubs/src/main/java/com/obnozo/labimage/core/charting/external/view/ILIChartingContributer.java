// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external.view;

/** Something (an edit part) whose data the charting view can draw. */
public interface ILIChartingContributer {

	/** @return the chart data of this contributor */
	LIChartInput getChartInput();
}
