/*
 * Pans the range axes when the vertical slider moves, by the distance moved divided by the thumb
 * height. The sign is inverted because the slider's selection grows downward while the y axis
 * grows upward. Example: a thumb of 50 moved from 100 to 125 gives -25/50 = -0.5. A pan origin of
 * -1 makes the first move only record the position.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The listener for the ChartView1D range slider.
 *
 */
class RangeSelectionListener extends SelectionAdapter {
	
	final ChartView1D chartView;

	RangeSelectionListener(ChartView1D chartView) {
		this.chartView = chartView;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		double panOrigin = (double) chartView.rangeSlider.getSelection();
		double currMinRel = (double) chartView.rangeSlider.getSelection()
				/ (double) chartView.rangeSlider.getMaximum();
		double currMaxRel = (double) (chartView.rangeSlider.getSelection() + (double) chartView.rangeSlider
				.getThumb())
				/ (double) chartView.rangeSlider
						.getMaximum();

		if (chartView.rangePanOrigin != -1) {
			// absolute height of the slider-thumb
			double sliderHeight = (currMaxRel - currMinRel)
					* (double) chartView.rangeSlider.getMaximum();
			double panOffset = -(panOrigin - chartView.rangePanOrigin)
					/ sliderHeight;

			chartView.getChart().getXYPlot().panRangeAxes(panOffset, null, null);
		}
		chartView.rangePanOrigin = panOrigin;

		chartView.chartComposite.redrawChart();
	}

}
