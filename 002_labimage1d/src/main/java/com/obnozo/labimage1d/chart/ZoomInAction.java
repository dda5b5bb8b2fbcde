/*
 * An action that zooms its chart in, passing 0.0 for both arguments, and does nothing without a
 * chart.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.jface.action.Action;

class ZoomInAction extends Action {

	private final ChartCompositeBase chart;

	public ZoomInAction(ChartCompositeBase chart2d) {
		this.chart = chart2d;
	}

	@Override
	public void run() {
		if (chart != null) {
			chart.zoomIn(0.0, 0.0);
		}
	}
}
