/*
 * A check-box style action that flips its chart between logarithmic and linear scale on each run.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

class ToggleLogAction extends Action {
	private final ChartCompositeBase chart;

	public ToggleLogAction(ChartCompositeBase chart) {
		super(null, IAction.AS_CHECK_BOX);
		this.chart = chart;
	}

	@Override
	public void run() {
		chart.setLogScale(!chart.isLogScale());
	}
}
