/*
 * Runnable queued on the display thread by ChartView1D that copies the chart inputs, the main
 * chart's data-area position and the chart itself into the overview canvas, redraws the canvas
 * background and sets the scroll area's minimum height. The canvas may be disposed before the
 * queued run happens, so that is checked first.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;

import org.eclipse.swt.graphics.Point;

/**
 * Update the ChartCanvas (thumbnail of plot under the chart
 * in ChartView1D).
 *
 */
class ChartCanvasUpdater implements Runnable {
	/**
	 * Inputs captured when the update was queued. When null, the scroll height is left as it was.
	 */
	private final LIChartInput[] inputs;
	final ChartView1D chartView;

	ChartCanvasUpdater(ChartView1D chartView, LIChartInput[] inputs) {
		this.chartView = chartView;
		this.inputs = inputs;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (this.chartView.chartCanvas.isDisposed()) {
			return;
		}
		// The start and width of the last rendered data area let the canvas line up horizontally
		// with the main chart; they are packed into a Point as (start, width), not as a
		// coordinate.
		double dataAreaStart = chartView.chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea().getX();
		double dataAreaWidth = chartView.chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea().getWidth();
		chartView.chartCanvas.setChartInputs(this.inputs);
		chartView.chartCanvas.setPlotLocationHorizontal(new Point((int) dataAreaStart, (int) dataAreaWidth));
		chartView.chartCanvas.setChart(chartView.getChart());
		chartView.chartCanvas.drawBackgroundImage();
		if(inputs != null) {
			// Example: three inputs give 3*45 + 5 = 140 pixels of minimum height.
			int scrollHeight = inputs.length*45; // 45 pixels per input
			scrollHeight += 5; // CHART_PADDING
			chartView.scrollComposite.setMinHeight(scrollHeight);
		}
	}
}
