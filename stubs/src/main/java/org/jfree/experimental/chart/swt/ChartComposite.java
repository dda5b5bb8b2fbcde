// Stand-in for JFreeChart's experimental SWT ChartComposite (not served), written from its callers, on jfreechart-swt 1.0.
package org.jfree.experimental.chart.swt;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;

/** The experimental SWT chart composite under its old name: the served org.jfree.chart.swt.ChartComposite. */
public class ChartComposite extends org.jfree.chart.swt.ChartComposite {

	public ChartComposite(Composite comp, int style) {
		super(comp, style);
	}

	public ChartComposite(Composite comp, int style, JFreeChart chart, boolean useBuffer) {
		super(comp, style, chart, useBuffer);
	}

	public ChartComposite(Composite comp, int style, JFreeChart chart, boolean properties, boolean save, boolean print,
			boolean zoom, boolean tooltips) {
		super(comp, style, chart, properties, save, print, zoom, tooltips);
	}
}
