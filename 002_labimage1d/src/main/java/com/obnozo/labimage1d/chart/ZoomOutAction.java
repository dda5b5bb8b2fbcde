/*
 * An action that zooms its chart out, passing 0.0 for both arguments, and does nothing without a
 * chart.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.jface.action.Action;

class ZoomOutAction extends Action {

	private final ChartCompositeBase chart;

	public ZoomOutAction(ChartCompositeBase chart2d) {
		this.chart = chart2d;
	}

	@Override
	public void run() {
		if (chart != null) {
			chart.zoomOut(0.0, 0.0);
		}
	}
}
