/*
 * Gives other plug-ins access to the chart composite base. Every override here only delegates to
 * the superclass, so the chart, redraws, rendering info and annotations are all handled in
 * ChartCompositeBase. The only added behaviour is in the full constructor, which works with a
 * counter shared with LIAbstractXYAnnotation and LIAnnotationEntity.
 */
package com.obnozo.labimage1d.chart.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.chart.ChartCompositeBase;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class LIChartComposite extends ChartCompositeBase {
	
	/**
	 * The short constructor passes no chart or view and does not touch the shared counters.
	 */
	public LIChartComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * All display and zoom options go straight to the base class; the chart view is passed on as
	 * well.
	 */
	public LIChartComposite(Composite parent, int style, JFreeChart chart, boolean offScreenImageBuffer, boolean enableTooltips, boolean enableZoomRegionSelection, boolean enableHorizontalZooming, boolean enableVerticalZooming, ChartView1D chartView) {
		super(parent, style, chart, offScreenImageBuffer, enableTooltips, enableZoomRegionSelection, enableHorizontalZooming, enableVerticalZooming, chartView);
		
		// Activator.sentinel is raised only if LIAnnotationEntity has already raised the shared
		// annotation counter.
		if(LIAbstractXYAnnotation.annotationCount != 0) {
			Activator.sentinel++;
		}
	}
	
	@Override
	public JFreeChart getChart() {
		return super.getChart();
	}

	@Override
	public void setChart(JFreeChart chart) {
		super.setChart(chart);
	}
	
	@Override
	public void forceRedraw() {
		super.forceRedraw();
	}

	@Override
	public ChartRenderingInfo getChartRenderingInfo() {
		return super.getChartRenderingInfo();
	}

	@Override
	public void addChartAnnotations(LIChartInput[] inputs) {
		super.addChartAnnotations(inputs);
	}
	
}
