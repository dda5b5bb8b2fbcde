/*
 * A menu or toolbar action that resets the zoom of its chart, and does nothing if none is set.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.jface.action.Action;

class ResetZoomAction extends Action {

	private final ChartCompositeBase chart;

	public ResetZoomAction(ChartCompositeBase chart2d) {
		this.chart = chart2d;
	}

	@Override
	public void run() {
		if (chart != null) {
			chart.resetZoom();
		}
	}
}
