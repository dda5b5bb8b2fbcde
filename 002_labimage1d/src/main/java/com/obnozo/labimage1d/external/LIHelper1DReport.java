package com.obnozo.labimage1d.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage1d.report.report1d.ChartReport1D;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.jfree.chart.JFreeChart;

public class LIHelper1DReport extends ChartReport1D {

	/**
	 * Calculates the zoom factor to fit the zoom dimension into the maximum
	 * dimension
	 * 
	 * @param zoomDimension
	 *            The dimension that should be scaled.
	 * @param maxDimension
	 *            The maximum allowed dimension that the scaled dimension should
	 *            fit into.
	 * @return The zoom factor needed to scale the zoom dimension into the
	 *         maximum dimension.
	 */
	public static double calculateZoomFactor(Dimension zoomDimension,
			Dimension maxDimension) {
		return ChartReport1D.computeScaleFactor(zoomDimension, maxDimension);
	}

	/**
	 * Calculates a dimension with the same aspect ratio as the zoom dimension
	 * that fits within the maximum dimension.
	 * 
	 * @param zoomDimension
	 *            The dimension to which the aspect ratio will be preserved.
	 * @param maxDimension
	 *            The dimension of the maximum allowed height and width to which
	 *            the zoom dimension should fit.
	 * @return A dimension with the same aspect ratio as the zoom dimension that
	 *         fits within the maximum dimension.
	 */
	public static Dimension calculateZoomDimension(Dimension zoomDimension,
			Dimension maxDimension) {
		return ChartReport1D.scaleDimension(zoomDimension, maxDimension);
	}

	/**
	 * Retrieve the JFreeChart from the {@link LIChartInput} structures. The
	 * chart object contains the lane profile data and all of the annotation
	 * data as well.
	 * 
	 * @param chartInputs
	 *            The input structures to get the chart object out of.
	 * @return The chart object containing the lane profile data and the
	 *         annotations.
	 */
	public static JFreeChart getChartWithAnnotations(
			LIChartInput[] chartInputs) {

		return ChartReport1D.createAnnotatedChart(chartInputs);
	}

	/**
	 * Creates an image of the JFreeChart
	 * 
	 * @param chart
	 *            The chart that will be used to create the image.
	 * @param imageScaling
	 *            The factor by which the image will be scaled.
	 * @param imageType
	 *            The image type.
	 * @return An image of the JFreeChart.
	 */
	public static BufferedImage createImage(JFreeChart chart,
			int imageScaling, int imageType) {

		return ChartReport1D.createChartImage(chart, imageScaling, imageType);
	}

	/**
	 * Get the bounds of the chart data area. See
	 * {@link #computeChartBounds(JFreeChart, BufferedImage)} for more
	 * information.
	 * 
	 * @param chart
	 *            The chart to get the axis bounds from.
	 * @param image
	 *            The image of the chart.
	 * @return The bounds of the chart's data area.
	 */
	public static Rectangle2D getDataArea(JFreeChart chart,
			BufferedImage image) {

		return ChartReport1D.computeChartBounds(chart, image);
	}
	
	/**
	 * 
	 * @param editor
	 * @param glpName
	 * @param event
	 * @return boolean - tells you if it was written to glp or not
	 */
	public static boolean writeGlpEntry(ILIEditor editor, String glpName, ExecutionEvent event) {
		
		return ChartReport1D.confirmAndLogGlp(editor, glpName, event);
	}
}
