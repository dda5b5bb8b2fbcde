package com.obnozo.labimage1d.chart.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.chart.ChartCanvas;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

/**
 * The Class LILaneImagesCanvas extends the <code>ChartCanvas</code> class to make it accessible from external plugins.
 */
public class LILaneImagesCanvas extends ChartCanvas {
	
	/**
	 * Instantiates a new LILaneImagesCanvas.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 */
	public LILaneImagesCanvas(Composite parent, int style) {
		super(parent, style);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.chart.ChartCanvas#setDomainAxis(org.jfree.chart.axis.ValueAxis)
	 */
	@Override
	public void setDomainAxis(ValueAxis domainAxis) {
		super.setDomainAxis(domainAxis);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.chart.ChartCanvas#setChartInputs(com.obnozo.labimage.core.charting.external.view.LIChartInput[])
	 */
	@Override
	public void setChartInputs(LIChartInput[] inputs) {
		super.setChartInputs(inputs);
	}
	
	@Override
	public void setPlotLocationHorizontal(Point plotLocationHorizontal) {
		super.setPlotLocationHorizontal(plotLocationHorizontal);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.chart.ChartCanvas#setChartComposite(com.obnozo.labimage1d.chart.external.LIChartComposite)
	 */
	@Override
	public void setChartComposite(LIChartComposite chartComposite) {
		super.setChartComposite(chartComposite);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.chart.ChartCanvas#setChart(org.jfree.chart.JFreeChart)
	 */
	@Override
	public void setChart(JFreeChart chart) {
		super.setChart(chart);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.chart.ChartCanvas#drawBackgroundImage()
	 */
	@Override
	public void drawBackgroundImage() {
		super.drawBackgroundImage();
	}
}
