package com.obnozo.labimage1d.report.report1d;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.external.LIHelper1DReport;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.geometry.Dimension;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/** The report chart helper draws a lane profile chart as an image and fits report images. */
public class ChartReport1DTest {

	/** The band annotations need ProfileChartFigure, which looks up the chart view by a blanked id: a profile only here. */
	@Test
	public void laneProfileChartIsDrawnAsAnImage() {
		// Ground 80 with peaks of 200, 6 px wide every 40 px (y 0..5, 40..45, 80..85, 120..125);
		// 140 points in all.
		XYSeries profile = new XYSeries("profile");
		for (int y = 0; y < 140; y++) {
			profile.add(y, y % 40 < 6 ? 200 : 80);
		}
		LIChartInput input = new LIChartInput(1);
		input.setXySeries(new XYSeries[] { profile });
		input.setPlotTitle("lane 1");
		input.setXAxisName("pixel");

		JFreeChart chart = LIHelper1DReport.getChartWithAnnotations(new LIChartInput[] { input });

		assertEquals("lane 1", chart.getTitle().getText());
		assertEquals("pixel", chart.getXYPlot().getDomainAxis().getLabel());
		assertEquals(140, chart.getXYPlot().getDataset().getItemCount(0));
		// The range axis reaches about the peak height; the tolerance of 20 allows for the axis
		// margin.
		assertEquals(200.0, chart.getXYPlot().getRangeAxis().getUpperBound(), 20.0);
		BufferedImage image = LIHelper1DReport.createImage(chart, 320, 240);
		assertEquals(320, image.getWidth());
		assertEquals(240, image.getHeight());
	}

	@Test
	public void reportImagesKeepTheirAspectRatioWhenFitted() {
		// The smaller ratio is used: 400x200 into 100x100 scales by 0.25 to 100x50; 100x200 into
		// 300x120 by 0.6 to 60x120.
		assertEquals(new Dimension(100, 50), LIHelper1DReport.calculateZoomDimension(new Dimension(400, 200), new Dimension(100, 100)));
		assertEquals(new Dimension(60, 120), LIHelper1DReport.calculateZoomDimension(new Dimension(100, 200), new Dimension(300, 120)));
		// min(200/400, 300/200) = 0.5.
		assertEquals(0.5, LIHelper1DReport.calculateZoomFactor(new Dimension(400, 200), new Dimension(200, 300)), 1e-9);
	}
}
