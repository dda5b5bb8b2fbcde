package com.obnozo.labimage1d.chart;

import org.eclipse.swt.widgets.Listener;

/**
 * SWT {@link Listener} that also defines a shared integer constant.
 */
interface ChartListener extends Listener {
	final static int DEFAULT_VALUE = 123456;
}
