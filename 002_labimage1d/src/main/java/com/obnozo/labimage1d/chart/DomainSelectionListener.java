/*
 * Pans the chart's domain axes when the horizontal slider moves, by the distance moved divided by
 * the thumb width. Example: a thumb of 100 moved from 200 to 250 gives 50/100 = 0.5, which is
 * passed to panDomainAxes. When the pan origin is -1, the first move only records the position.
 * Every call then stores the new position and redraws the chart.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The listener for the ChartView1D domain slider.
 *
 */
class DomainSelectionListener extends SelectionAdapter {
	
	final ChartView1D chartView;

	DomainSelectionListener(ChartView1D chartView) {
		this.chartView = chartView;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		double panOrigin = (double) chartView.domainSlider.getSelection();
		double currMinRel = (double) chartView.domainSlider.getSelection()
				/ (double) chartView.domainSlider.getMaximum();
		double currMaxRel = (double) (chartView.domainSlider.getSelection() + (double) chartView.domainSlider
				.getThumb())
				/ (double) chartView.domainSlider
						.getMaximum();

		if (chartView.domainPanOrigin != -1) {
			// absolute width of the slider-thumb
			double sliderWidth = (currMaxRel - currMinRel)
					* (double) chartView.domainSlider.getMaximum();
			double panOffset = (panOrigin - chartView.domainPanOrigin)
					/ sliderWidth;
			chartView.getChart().getXYPlot().panDomainAxes(panOffset, null, null);
		}
		chartView.domainPanOrigin = panOrigin;

		chartView.chartComposite.redrawChart();
	}
}
