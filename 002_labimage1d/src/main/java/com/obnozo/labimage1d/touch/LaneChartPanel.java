/*
 * Builds a JFreeChart XY line chart for one lane and shows it in a chart composite, optionally
 * with a lane image canvas laid out beneath it. refreshChart is the entry point: selectInputs
 * picks one chart input from the lane according to the view type given at construction,
 * createDataset and createChart turn it into a styled chart, and the chart plus its plot geometry
 * are handed to the canvas. The inputs from the latest refresh are kept in a field and disposed
 * when the panel is disposed.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIEmptyChartInput;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage1d.chart.external.LIChartComposite;
import com.obnozo.labimage1d.chart.external.LILaneImagesCanvas;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;

import java.awt.Font;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * Composite showing the chart of a lane and, optionally, the lane images below it.
 */
public class LaneChartPanel extends Composite implements DisposeListener {
	/** The chart composite. */
	private LIChartComposite chartComposite;

	/** The view type. */
	private String viewType;

	/** The lane canvas. */
	private LILaneImagesCanvas laneCanvas;

	/** The chart inputs. */
	private LIChartInput[] chartInputs;

	/**
	 * Filled once at class load: index 0 is the JFace font registry key used for the axis fonts,
	 * and indexes 1 and 2 are the view type names that selectInputs compares against.
	 */
	private static final String[] lookupStrings;

	static {
		final String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		lookupStrings = s;
	}

	/**
	 * Decodes an encoded lookup string.
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a repeating five-char key chosen by its position modulo 5, so
		// the char at position 7 uses the key char of case 2, since 7 % 5 = 2.
		final char[] array = encoded.toCharArray();
		for (int n3 = 0; n3 < array.length; n3++) {
			char c2;
			switch (n3 % 5) {
			case 0: {
				c2 = 'o';
				break;
			}
			case 1: {
				c2 = '{';
				break;
			}
			case 2: {
				c2 = '\u001c';
				break;
			}
			case 3: {
				c2 = '\u0011';
				break;
			}
			default: {
				c2 = ')';
				break;
			}
			}
			array[n3] = (char)(array[n3] ^ c2);
		}
		// Interning makes equal decoded results share one instance.
		return new String(array).intern();
	}

	/**
	 * Instantiates a new chart panel.
	 * @param parent the parent
	 * @param viewType the viewType
	 * @param showLanes Defines if lanes will be shown or not.
	 */
	public LaneChartPanel(Composite parent, String viewType, boolean showLanes) {
		super(parent, SWT.NONE);

		this.viewType = viewType;

		// Zero margins and vertical spacing stack the chart and the optional lane canvas with no
		// gaps around or between them.
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		l.verticalSpacing = 0;

		this.setLayout(l);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The chart composite is created before the canvas, so in the one-column grid the chart
		// sits above the lane images.
		createChartWidgets(this, showLanes);

		// Registering as its own dispose listener makes widgetDisposed release the chart inputs
		// when this widget is disposed.
		this.addDisposeListener(this);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Creates the chart widgets.
	 * @param parent the parent
	 * @param showLanes the show lanes
	 */
	private void createChartWidgets(Composite parent, boolean showLanes) {
		chartComposite = new LIChartComposite(parent, SWT.DOUBLE_BUFFERED);
		chartComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		if (showLanes) {
			createLaneCanvas(parent);
		}
	}

	/**
	 * Creates the lane canvas.
	 * @param parent the parent
	 */
	private void createLaneCanvas(Composite parent) {
		laneCanvas = new LILaneImagesCanvas(parent, SWT.NONE);
		// The canvas fills the width but grabs no extra height, so the chart composite takes all
		// remaining vertical space.
		laneCanvas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Refresh chart.
	 */
	public void refreshChart(LINodeEditPartLane1D lane) {
		// Set new inputs
		chartInputs = selectInputs(lane);

		// A new chart is built on every refresh. With a null lane the inputs are null, and
		// createChart still returns a chart with an empty dataset and the default axis labels.
		JFreeChart chart = createChart(chartInputs);
		chartComposite.setChart(chart);

		//Add annotations to the internal JFreeChart object.
		chartComposite.addChartAnnotations(chartInputs);

		// Refresh chart
		chartComposite.forceRedraw();

		// The canvas exists only when the panel was built with showLanes set.
		if (laneCanvas != null) {
			// Refresh lane chart
			double x1 = chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea().getX();
			double x2 = chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea().getWidth();

			try {
				// The canvas gets its own copy of the domain axis; if cloning fails the trace is
				// printed and the canvas keeps whatever axis it had.
				laneCanvas.setDomainAxis((ValueAxis)chartComposite.getChart().getXYPlot().getDomainAxis().clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			laneCanvas.setChartInputs(chartInputs);

			// Handover chart dimension to lane canvas
			laneCanvas.setPlotLocationHorizontal(new Point((int)x1, (int)x2));

			// Associate this lane canvas with the corresponding
			// LIChartComposite.
			laneCanvas.setChartComposite(chartComposite);
			laneCanvas.setChart(chart);

			// The canvas receives inputs, geometry, composite and chart first, so drawing its
			// background image comes last.
			laneCanvas.drawBackgroundImage();
		}
	}

	/**
	 * Creates the chart.
	 * @param chartInputArray the chart input array
	 * @return the JFree chart
	 */
	private JFreeChart createChart(final LIChartInput[] chartInputArray) {
		final XYDataset createDataset = createDataset(chartInputArray);
		// Empty title, no legend, tooltips on, no URLs; the dataset holds every non-null series of
		// the non-empty inputs.
		final JFreeChart xyLineChart = ChartFactory.createXYLineChart(new String(), Messages.ChartView1D_xAxisDefaultLabel, Messages.ChartView1D_yAxisDefaultLabel, createDataset, PlotOrientation.VERTICAL, false, true, false);

		// A zero upper margin makes the domain axis end at the largest x value instead of leaving
		// space after it.
		xyLineChart.getXYPlot().getDomainAxis().setUpperMargin(0.0d);
		// JFreeChart paints with AWT colors, so the RGB components of the helper's theme color are
		// copied into a java.awt.Color.
		xyLineChart.setBackgroundPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.BACKGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getBlue()));

		final XYPlot xyPlot = (XYPlot)xyLineChart.getPlot();
		xyPlot.setBackgroundPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.BACKGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getBlue()));
		xyPlot.setOutlinePaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
		// A 30-unit inset above the plot and a 1-unit axis offset on the right.
		xyPlot.setInsets(new RectangleInsets(30, 0, 0, 0));
		xyPlot.setAxisOffset(new RectangleInsets(0, 0, 0, 1));

		final XYLineAndShapeRenderer xyLineAndShapeRenderer = new XYLineAndShapeRenderer();
		// Only series 0 and 1 get the foreground paint; any further series keep the renderer's
		// default paints.
		xyLineAndShapeRenderer.setSeriesPaint(0, new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
		xyLineAndShapeRenderer.setSeriesPaint(1, new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));

		if (chartInputArray != null) {
			// An empty array returns null before any styling; a null array skips this block and
			// keeps the default axis labels and fonts.
			if (chartInputArray.length == 0) {
				return null;
			}
			if (chartInputArray[0] != null) {
				// Only the first FontData entry is used, and its SWT point height becomes the AWT
				// font size; SWT and AWT share the same style values for normal, bold and italic.
				final FontData[] fontData = JFaceResources.getFont(LaneChartPanel.lookupStrings[0]).getFontData();
				xyPlot.getDomainAxis().setLabel(chartInputArray[0].getXAxisName());
				xyPlot.getDomainAxis().setLabelFont(new Font(fontData[0].getName(), fontData[0].getStyle(), fontData[0].getHeight()));
				xyPlot.getDomainAxis().setTickLabelFont(new Font(fontData[0].getName(), fontData[0].getStyle(), fontData[0].getHeight()));
				xyPlot.getDomainAxis().setLabelPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
				xyPlot.getDomainAxis().setTickLabelPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
				xyPlot.getDomainAxis().setAxisLinePaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
				xyPlot.getRangeAxis().setLabel(chartInputArray[0].getYAxisName());
				xyPlot.getRangeAxis().setLabelFont(new Font(fontData[0].getName(), fontData[0].getStyle(), fontData[0].getHeight()));
				xyPlot.getRangeAxis().setTickLabelFont(new Font(fontData[0].getName(), fontData[0].getStyle(), fontData[0].getHeight()));
				xyPlot.getRangeAxis().setLabelPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
				xyPlot.getRangeAxis().setTickLabelPaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));
				xyPlot.getRangeAxis().setAxisLinePaint(new java.awt.Color(LIHelperTouchGui.getColor(COLOR.FOREGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.FOREGROUND).getBlue()));

				// Series index over all inputs, counting only non-null series
				int j = 0;
				for (int i = 0; i < chartInputArray.length; i++) {
					for (int index = 0; index < chartInputArray[i].getXySeries().length; index++) {
						if (chartInputArray[i].getXySeries()[index] != null) {
							xyLineAndShapeRenderer.setSeriesShapesVisible(j, chartInputArray[i].getShowPoints()[index]);
							xyLineAndShapeRenderer.setSeriesShapesFilled(j, chartInputArray[i].getPointsFilled()[index]);
							xyLineAndShapeRenderer.setSeriesVisibleInLegend(j, chartInputArray[i].getShowInLegend()[index], false);
							xyLineAndShapeRenderer.setSeriesLinesVisible(j, chartInputArray[i].getShowLines()[index]);
							j++;
						}
					}
				}
			}
		}
		// Both axes can be panned, and the configured renderer replaces the factory's default one.
		xyPlot.setDomainPannable(true);
		xyPlot.setRangePannable(true);
		xyPlot.setRenderer(xyLineAndShapeRenderer);
		return xyLineChart;
	}

	/**
	 * Creates the dataset.
	 * @param chartInputList the chart input list
	 * @return the XY dataset
	 */
	private XYDataset createDataset(final LIChartInput[] chartInputList) {
		final XYSeriesCollection xySeriesCollection = new XYSeriesCollection();
		// A null or empty list, or one whose entries are all skipped, yields an empty collection,
		// never null.
		if (chartInputList != null && chartInputList.length > 0) {
			for (int i = 0; i < chartInputList.length; i++) {
				// Null inputs, LIEmptyChartInput instances and inputs without a series array add
				// nothing.
				if (chartInputList[i] != null && !(chartInputList[i] instanceof LIEmptyChartInput) && chartInputList[i].getXySeries() != null) {
					for (int n = 0; n < chartInputList[i].getXySeries().length; n++) {
						if (chartInputList[i].getXySeries()[n] != null) {
							xySeriesCollection.addSeries(chartInputList[i].getXySeries()[n]);
						}
					}
				}
			}
			return xySeriesCollection;
		}
		return xySeriesCollection;
	}

	/**
	 * Select appropriate chart input.
	 * @param lane the lane
	 * @return chart input
	 */
	private LIChartInput[] selectInputs(LINodeEditPartLane1D lane) {
		LIChartInput[] input;
		if (lane != null) {
			final String s = this.viewType;
			// The case is first matched by hash code and then confirmed with equals; a view type
			// matching neither name falls through to the profile input below.
			switch (s.hashCode()) {
			default: {
				break;
			}
			case -932326100: {
				if (!s.equals(LaneChartPanel.lookupStrings[1])) {
					break;
				}
				input = new LIChartInput[] { lane.createMwChartInput() };
				return input;
			}
			case 995750497: {
				if (!s.equals(LaneChartPanel.lookupStrings[2])) {
					break;
				}
				input = new LIChartInput[] { lane.createQuantChartInput() };
				return input;
			}
			}
			input = new LIChartInput[] { lane.createProfileChartInput() };
			return input;
		}
		// A null lane yields null, which refreshChart stores as the current inputs.
		return null;
	}

	@Override
	public void widgetDisposed(final DisposeEvent disposeEvent) {
		// Disposes the inputs of the latest refresh; nothing is disposed if refreshChart never ran
		// or its last lane was null.
		if (this.chartInputs != null) {
			final LIChartInput[] chartInputs = this.chartInputs;
			for (int i = 0; i < chartInputs.length; i++) {
				chartInputs[i].dispose();
			}
		}
	}
}
