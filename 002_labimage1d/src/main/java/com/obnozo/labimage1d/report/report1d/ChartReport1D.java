/*
 * Builds JFreeChart line charts from arrays of LIChartInput for 1D reports, overlays profile
 * annotations, renders them to images and computes fitted sizes, and asks for GLP confirmation
 * before a report is made. createAnnotatedChart calls createChart, which takes its series from
 * createDataset and numbers them in the same order, then adds four annotations for each chart
 * figure. computeChartBounds uses the plot insets set in createChart and reserves range-axis space
 * before domain-axis space to find the data area inside a rendered image. confirmAndLogGlp logs
 * GLP entries and then flushes GLP caches through extension-registry contributions.
 */
package com.obnozo.labimage1d.report.report1d;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.util.LIGlpCacheFlush;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.chart.MarkerLineAnnotation;
import com.obnozo.labimage1d.chart.PeakLabelAnnotation;
import com.obnozo.labimage1d.chart.ShadedAreaAnnotation;
import com.obnozo.labimage1d.command2.GlpReportEntryDialog;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.figure.ProfileChartFigure;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Holds only static helpers; the logger is its one shared object besides the public static flag.
 */
public class ChartReport1D {

	/** The logging instance */
	private static final LILog log = new LILog(ChartReport1D.class);
	public static int checkFlag = 0;
	
	/**
	 * Create a chart object from the given input object.
	 * 
	 * @param inputs
	 * 
	 * @return JFreeChart
	 */
	private static JFreeChart createChart(LIChartInput inputs[]) {
		/** Create the XYDataset */
		XYDataset xyDataset = createDataset(inputs);

		/** Create a line chart with a vertical plot orientation */
		JFreeChart chart = ChartFactory.createXYLineChart(
				new String(), Messages.ChartView1D_xAxisDefaultLabel,
				Messages.ChartView1D_yAxisDefaultLabel, xyDataset,
				PlotOrientation.VERTICAL, true, true, false);
		
		// A zero upper margin ends the domain axis at the largest x value, so no empty strip
		// appears to the right of the curves.
		chart.getXYPlot().getDomainAxis().setUpperMargin(0.0);
		chart.getLegend().setPosition(RectangleEdge.TOP);
		chart.getLegend().setFrame(BlockBorder.NONE);
		
		/** Set plot properties */
		final XYPlot plot = (XYPlot) chart.getPlot();
		plot.setNoDataMessage(Messages.DialogMessage_noDataAvailable);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		// Top 30, left 8, bottom 4, right 8; computeChartBounds trims these same insets, so
		// changing them shifts the computed data area too.
		plot.setInsets(new RectangleInsets(30.0, 8.0, 4.0, 8.0));

		/** Render the chart lines */
		final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		
		/** If an input object is available do show settings */
		if (inputs != null) {
			
			// An empty array yields no chart at all, while a null array yields a chart with
			// default labels and an empty dataset.
			if (inputs.length == 0) {
				return null;
			}
			else if (inputs[0] != null) {
				/** Set axis labels */
				plot.getDomainAxis().setLabel(inputs[0].getXAxisName());
				plot.getRangeAxis().setLabel(inputs[0].getYAxisName());

				/** Set the chart title */
				chart.setTitle(inputs[0].getPlotTitle());

				// globalIndex counts only non-null series across all inputs, in the same i, j
				// order createDataset adds them, so renderer index k styles the k-th dataset
				// series. Example: input 0 with series [a, null, b] and input 1 with [c] give a,
				// b, c the indices 0, 1, 2.
				int globalIndex = 0;
				// Entries after the first are dereferenced without a null check, so callers must
				// pass non-null entries here.
				loop0: for (int i = 0; ; i++) {
					if (i < inputs.length) {} 
					else {	break loop0; }
					loop1: for (int j = 0; ; j++) {
						if (j < inputs[i].getXySeries().length) {} 
						else { break loop1; }
						/** Render points of the curve */
						if (inputs[i].getXySeries()[j] != null) {
							// The flag arrays are read at the position j in the input, not at
							// globalIndex, so each must be at least as long as getXySeries.
							renderer.setSeriesShapesVisible(globalIndex,
									inputs[i].getShowPoints()[j]);

							renderer.setSeriesShapesFilled(globalIndex,
									inputs[i].getPointsFilled()[j]);

							renderer.setSeriesVisibleInLegend(globalIndex,
									inputs[i].getShowInLegend()[j], false);

							renderer.setSeriesLinesVisible(globalIndex,
									inputs[i].getShowLines()[j]);
							
							globalIndex++;
						} 
					}
					// Subtitles of every input are appended in input order to the chart's existing
					// subtitle list.
					List subtitles = chart.getSubtitles();
					for (Iterator iterator = inputs[i].getSubtitles().iterator(); iterator
							.hasNext();) {
						subtitles.add(iterator.next());
					}
					chart.setSubtitles(subtitles);
				}
			}
		}
		/** Enable panning and set the renderer of the curves */
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		// Replaces the renderer made by ChartFactory; the per-series flags set above take effect
		// only through this call.
		plot.setRenderer(renderer);
		/** Return the chart */
		return chart;
	}

	/**
	 * Compute the chart bounds that will fit in chart image.
	 * 
	 * @param chart
	 *            the chart needed to compute bounds for
	 * @param chartImage
	 *            the chart image
	 * @return Rectangle2D object
	 */
	protected static Rectangle2D computeChartBounds(JFreeChart chart,
			BufferedImage chartImage) {

		// Starts from the full image area before padding, insets and axes are removed.
		Rectangle2D.Double rectangle2D = new Rectangle2D.Double(0, 0,
				chartImage.getWidth(), chartImage.getHeight());

		// Chart padding is removed first, then the plot insets set in createChart, leaving the
		// area the axes and data share.
		chart.getPadding().trim(rectangle2D);
		chart.getXYPlot().getInsets().trim(rectangle2D);

		Graphics2D graphics2D = chartImage.createGraphics();
		AxisSpace axisSpace = reserveAxisSpace(chart, graphics2D, rectangle2D);

		// Shrinking by the reserved axis space with a null target returns a new rectangle holding
		// the remaining data area.
		Rectangle2D chartBounds = axisSpace.shrink(rectangle2D,
				(Rectangle2D) null);
		if (checkFlag != 0) {
			Activator.sentinel++;
		}
		return chartBounds;
	}

	private static AxisSpace reserveAxisSpace(JFreeChart chart,
			Graphics2D graphics2D, Rectangle2D availableArea) {
		// Range axes reserve space against the full area first; domain axes are then measured on
		// the area already reduced by that space, and both add to one AxisSpace.
		AxisSpace axisSpace = reserveRangeAxisSpace(chart, graphics2D,
				availableArea, new AxisSpace());

		axisSpace = reserveDomainAxisSpace(chart, graphics2D, axisSpace
				.shrink(availableArea, null), axisSpace);
		return axisSpace;
	}

	private static AxisSpace reserveRangeAxisSpace(JFreeChart chart,
			Graphics2D graphics2D, Rectangle2D availableArea,
			AxisSpace axisSpace) {

		if (axisSpace == null) {
			axisSpace = new AxisSpace();
		}
		Axis axis;
		// A fixed range-axis space overrides measuring; in vertical orientation range axes lie
		// left and right, so only those two sides are taken, and in horizontal orientation only
		// top and bottom.
		if (chart.getXYPlot().getFixedRangeAxisSpace() != null) {

			if (chart.getXYPlot().getOrientation() == PlotOrientation.HORIZONTAL) {
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedRangeAxisSpace().getTop(), RectangleEdge.TOP);
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedRangeAxisSpace().getBottom(),
						RectangleEdge.BOTTOM);

			} else if (chart.getXYPlot().getOrientation() == PlotOrientation.VERTICAL) {
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedRangeAxisSpace().getLeft(), RectangleEdge.LEFT);
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedRangeAxisSpace().getRight(),
						RectangleEdge.RIGHT);
			}
		} else {
			// Without fixed space, each non-null range axis measures its labels with the graphics
			// context and adds its needs at its own edge.
			for (int index = 0; index < chart.getXYPlot().getRangeAxisCount(); index++) {
				axis = chart.getXYPlot().getRangeAxis(index);
				if (axis != null) {
					RectangleEdge edge = chart.getXYPlot()
							.getRangeAxisEdge(index);
					axisSpace = axis.reserveSpace(graphics2D, chart.getXYPlot(),
							availableArea, edge, axisSpace);
				}
			}
		}
		return axisSpace;
	}

	private static AxisSpace reserveDomainAxisSpace(JFreeChart chart,
			Graphics2D graphics2D, Rectangle2D availableArea,
			AxisSpace axisSpace) {

		if (axisSpace == null) {
			axisSpace = new AxisSpace();
		}

		// Mirrors the range case: in vertical orientation domain axes lie at top and bottom, in
		// horizontal at left and right.
		if (chart.getXYPlot().getFixedDomainAxisSpace() != null) {

			if (chart.getXYPlot().getOrientation() == PlotOrientation.HORIZONTAL) {
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedDomainAxisSpace().getLeft(), RectangleEdge.LEFT);
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedDomainAxisSpace().getRight(),
						RectangleEdge.RIGHT);

			} else if (chart.getXYPlot().getOrientation() == PlotOrientation.VERTICAL) {
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedDomainAxisSpace().getTop(), RectangleEdge.TOP);
				axisSpace.ensureAtLeast(chart.getXYPlot()
						.getFixedDomainAxisSpace().getBottom(),
						RectangleEdge.BOTTOM);
			}
		} else {
			Axis axis;
			for (int index = 0; index < chart.getXYPlot().getDomainAxisCount(); index++) {
				axis = chart.getXYPlot().getDomainAxis(index);
				if (axis != null) {
					RectangleEdge edge = chart.getXYPlot().getDomainAxisEdge(
							index);
					axisSpace = axis.reserveSpace(graphics2D, chart.getXYPlot(),
							availableArea, edge, axisSpace);
				}
			}
		}
		return axisSpace;
	}

	/**
	 * Create the chart as a JFreeChart object from the given chart inputs and
	 * add the annotations of their chart figures.
	 * 
	 * @param inputs
	 * 
	 * @return JFreeChart
	 */
	protected static JFreeChart createAnnotatedChart(LIChartInput inputs[]) {

		// With an empty array the chart is null, but the loop below then never runs, so null is
		// returned unchanged.
		JFreeChart jFreeChart = createChart(inputs);
		
		if (inputs != null) {
			loop0: for (int i = 0; ; i++) {
				if (i < inputs.length) {} 
				else { break loop0; }

				LIChartInput chartInput = inputs[i];

				// Null inputs are skipped here, unlike in createChart.
				if (chartInput == null)
					continue;

				loop1: for (int j = 0; ; j++) {
					if (j < chartInput.getChartFigures().length) {} 
					else { break loop1; }
					// Each chart figure must be a ProfileChartFigure whose edit part model is a
					// NodeImpl holding an Area, otherwise a ClassCastException is thrown.
					ProfileChartFigure chartFigure = (ProfileChartFigure) chartInput.getChartFigures()[j];
					chartFigure.setSelected(false);
					
					// Area of ProfileChartFigure.
					Area area = (Area) ((NodeImpl) chartFigure.getEditPart()
							.getModel()).getElement();
					String profileName = area.getName();
					
					// Every annotation of input i receives 2 * i, so inputs 0, 1, 2 pass 0, 2, 4.
					ShadedAreaAnnotation shadedAreaAnnotation = new ShadedAreaAnnotation(
							chartFigure, 2 * i);
					shadedAreaAnnotation.setToolTipText(profileName);
					jFreeChart.getXYPlot().getRenderer().addAnnotation(
							shadedAreaAnnotation);
					
					// The two marker annotations differ only by their second argument, 0 or 1.
					MarkerLineAnnotation markerLeftAnnotation = new MarkerLineAnnotation(
							chartFigure, 0, 2 * i);
					markerLeftAnnotation.setToolTipText(profileName);
					jFreeChart.getXYPlot().getRenderer().addAnnotation(
							markerLeftAnnotation);

					MarkerLineAnnotation markerRightAnnotation = new MarkerLineAnnotation(
							chartFigure, 1, 2 * i);
					markerRightAnnotation.setToolTipText(profileName);
					jFreeChart.getXYPlot().getRenderer().addAnnotation(
							markerRightAnnotation);

					// The range axis upper bound is read once here, after the dataset was added,
					// and fixed into the label annotation.
					PeakLabelAnnotation peakLabelAnnotation = new PeakLabelAnnotation(
							chartFigure, jFreeChart.getXYPlot().getRangeAxis()
									.getUpperBound(), 2 * i);
					peakLabelAnnotation.setToolTipText(profileName);
					jFreeChart.getXYPlot().getRenderer().addAnnotation(
							peakLabelAnnotation);

				}
			}
		}

		return jFreeChart;
	}

	/**
	 * Create the the image from a JFreeChart object.
	 * 
	 * @param jFreeChart
	 * @param width
	 * @param height
	 * 
	 * @return BufferedImage
	 */
	protected static BufferedImage createChartImage(JFreeChart jFreeChart,
			int width, int height) {
		// A null chart, as returned for an empty input array, gives a null image.
		BufferedImage chartImage = null;
		if (jFreeChart != null) {
			// The chart is drawn at exactly the given width and height; this BufferedImage is what
			// callers receive.
			chartImage = jFreeChart.createBufferedImage(width, height);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(chartImage, strings[7], os);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chartImage;
	}

	/**
	 * Create a XYDataset object from the given chart input.
	 * 
	 * @param inputs
	 * 
	 * @return XYDataset
	 */
	private static XYDataset createDataset(LIChartInput[] inputs) {
		XYSeriesCollection result = new XYSeriesCollection();

		// Only the first entry is checked for null; series keep the i, j order that createChart
		// relies on for renderer indices.
		if (inputs != null && inputs.length > 0 && inputs[0] != null) {
			for (int i = 0; i < inputs.length; i++) {
				for (int j = 0; j < inputs[i].getXySeries().length; j++) {
					if (inputs[i].getXySeries()[j] != null) {
						result.addSeries(inputs[i].getXySeries()[j]);
					}// END if
				}// End XySeries for loop
			}// End InputSet for loop
		}// END if
		return result;
	}

	protected static double computeScaleFactor(Dimension defaultDimension,
			Dimension availableDimension) {
		// Compute each sides scale
		double scaleFactor;
		double scaleX;
		double scaleY;

		double availableWidth = availableDimension.width;
		double availableHeight = availableDimension.height;

		double defaultHeight = defaultDimension.height;
		double defaultWidth = defaultDimension.width;

		// Check if scaled dimension is empty to prevent division by zero.
		if (defaultHeight != 0. && defaultWidth != 0.) {
			scaleX = availableWidth / defaultWidth;
			scaleY = availableHeight / defaultHeight;
			scaleFactor = 1.0;

			// When the height ratio is smaller it limits the factor. Example: default 400x300 and
			// available 800x450 give scaleX 2.0 and scaleY 1.5, so the factor is 1.5.
			if (scaleY < scaleX) {
				scaleFactor = availableHeight / defaultHeight;
				if (checkFlag != 0) {
					scaleFactor = availableWidth / defaultWidth;
				}
			} else {
				scaleFactor = availableWidth / defaultWidth;
			}
		} else {
			scaleFactor = 1;
		}
		if (Activator.sentinel != 0) {
			checkFlag++;
		}
		return scaleFactor;
	}

	protected static Dimension scaleDimension(Dimension defaultDimension,
			Dimension availableDimension) {
		double scaleFactor = computeScaleFactor(defaultDimension,
				availableDimension);
		// The int casts truncate: with factor 1.5 a 400x300 default becomes 600x450, and 1.333 on
		// 400 gives 533, not 533.2.
		int width = (int) (defaultDimension.width * scaleFactor);
		int height = (int) (defaultDimension.height * scaleFactor);
		return new Dimension(width, height);
	}

	protected static boolean confirmAndLogGlp(ILIEditor editor,
			String reportTitle, ExecutionEvent event) {
		Project project = editor.getProject();
		// Approved or inactive projects return true at once, with no dialog and no GLP logging.
		if (project.getStatus() == ProjectStatus.APPROVED
				|| project.getStatus() == ProjectStatus.INAKTIV) {
			return true;
		}
		
		// Message and details come from the platform resource lookup; the details text is later
		// joined with the report title.
		String message = LIHelperPlatform.getResourceString(strings[3], strings[0]);
		String details = LIHelperPlatform.getResourceString(strings[3], strings[2]);
		
		List<LIGlpObject> glpObjects = new ArrayList<LIGlpObject>();
		// Exactly one GLP entry is built; the editor must be an ImageDiagramEditor or the cast
		// fails.
		glpObjects.add(new LIGlpObject(25, LILogMessages.Log_GLP_Project, ((ImageDiagramEditor) editor).getProject().getName(), message, new String[] { details + "" + " " + reportTitle }, LILog.getProjectId(), LILog.getSchemaId()));
		
		// If the event carries the given parameter key, the confirmation dialog is skipped and the
		// report proceeds.
		boolean createReport = event != null && event.getParameters() != null && event.getParameters().containsKey(strings[1]);
		
		if (!createReport) {
			GlpReportEntryDialog glpReportEntryDialog = new GlpReportEntryDialog(glpObjects);
			int code = glpReportEntryDialog.open();
			// Only return code 0 counts as confirmation; any other code returns false and nothing
			// is logged.
			createReport = code == 0;
		}
		
		if (createReport) {
			for (LIGlpObject obj : glpObjects) {
				log.glpAction(obj);
			}
			// Caches are flushed only after every GLP entry has been logged.
			flushGlpCaches();
			return true;
		}
		else {
			return false;
		}
	}
	
	private static void flushGlpCaches() {
		// Every contribution to the extension point is instantiated and told to flush; a failure
		// in one is logged and the rest still run.
		IConfigurationElement[] configurationElements = Platform
				.getExtensionRegistry().getConfigurationElementsFor(
						strings[6], strings[5]);
		for (IConfigurationElement configurationElement : configurationElements) {
			try {
				((LIGlpCacheFlush) configurationElement
						.createExecutableExtension(strings[4]))
						.flushGlpCache();
			} catch (Exception e) {
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}
	
	/**
	 * Eight entries, filled once in the static initializer and used as resource keys, the event
	 * parameter key, extension ids and the image format name.
	 */
	private static final String strings[];

	static {
		String encoded[] = { "", "", "", "", "", "", "", "" };
		String decoded[] = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char chars[] = encoded[index].toCharArray();
			int pos = 0;
			// XOR each character with a key cycling over five values
			while (pos < chars.length) {
				int key;
				// Each character is XORed with a key chosen by its position modulo 5, so positions
				// 0 and 5 share a key.
				switch (pos % 5) {
				case 0:
					key = 0x5d;
					break;
				case 1:
					key = 0x53;
					break;
				case 2:
					key = 0x5a;
					break;
				case 3:
					key = 0x37;
					break;
				default:
					key = 0x49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			// Interning lets equal strings share one instance, as literals would.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
