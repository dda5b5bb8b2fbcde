package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.IChartMouseXPositionListener;
import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.chart.external.LIAbstractXYAnnotation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.swt.ChartComposite;
import org.jfree.ui.Layer;

/**
 * The SWT chart of the 1-D profiles: a JFreeChart composite that shows the band annotations of its
 * inputs, follows the band figures while they are edited, marks the cursor position, reports it to
 * the diagram, switches the range axis between linear and logarithmic, and reports every zoom to its
 * listeners as a {@link ChartSelectionEvent} of type {@link ChartListener#DEFAULT_VALUE}.
 */
public class ChartCompositeBase extends ChartComposite {

	/** The view that shows the chart, <code>null</code> outside the chart view. */
	private ChartView1D chartView;

	/** The lane overview below the chart. */
	private ChartCanvas chartCanvas;

	/** The annotations of each band figure: shaded area, start line, end line and peak label. */
	private final Map<LIAbstractChartFigure, List<LIAbstractXYAnnotation>> annotations = new HashMap<LIAbstractChartFigure, List<LIAbstractXYAnnotation>>();

	/** The listeners to the cursor position. */
	private final List<IChartMouseXPositionListener> mouseXPositionListeners = new ArrayList<IChartMouseXPositionListener>();

	/** The cursor position on the domain axis, -1 without a cursor. */
	private double cursorValue = -1;

	/** The colour of the cursor line. */
	private Color cursorColor = Color.RED;

	/** The cursor line. */
	private ValueMarker cursorMarker;

	/** <code>true</code> while the range axis is logarithmic. */
	private boolean logScale;

	public ChartCompositeBase(Composite parent, int style) {
		super(parent, style);
	}

	public ChartCompositeBase(Composite parent, int style, JFreeChart chart, boolean offScreenImageBuffer,
			boolean enableTooltips, boolean enableZoomRegionSelection, boolean enableHorizontalZooming,
			boolean enableVerticalZooming, ChartView1D chartView) {
		// The three false arguments turn off the properties, save and print entries of the popup
		// menu.
		super(parent, style, chart, DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_MINIMUM_DRAW_WIDTH, DEFAULT_MINIMUM_DRAW_HEIGHT,
				DEFAULT_MAXIMUM_DRAW_WIDTH, DEFAULT_MAXIMUM_DRAW_HEIGHT, offScreenImageBuffer, false, false, false,
				enableZoomRegionSelection, enableTooltips);
		// Zooming by dragging is allowed separately for each axis.
		setDomainZoomable(enableHorizontalZooming);
		setRangeZoomable(enableVerticalZooming);
		this.chartView = chartView;
	}

	/**
	 * @return the view that shows the chart, <code>null</code> outside the chart view
	 */
	public ChartView1D getChartView() {
		return chartView;
	}

	public void setChartCanvas(ChartCanvas chartCanvas) {
		this.chartCanvas = chartCanvas;
	}

	/**
	 * @param enabled <code>true</code> to zoom into a rectangle dragged with the mouse
	 */
	public void setZoomSelectionEnabled(boolean enabled) {
		setDomainZoomable(enabled);
		setRangeZoomable(enabled);
	}

	@Override
	public void setChart(JFreeChart chart) {
		if (annotations != null) // null while the chart composite's constructor sets the first chart
			annotations.clear();
		// The old marker belongs to the old plot; dropping it keeps updateValueMarker from trying
		// to remove it from the new plot.
		cursorMarker = null;
		super.setChart(chart);
		// A new chart brings its own range axis, so the log scale is applied again and the setting
		// survives chart changes.
		if (chart != null && logScale) {
			applyRangeAxis();
		}
	}

	/**
	 * Adds the annotations of the band figures of the inputs: shaded area, start and end line and
	 * peak label, one renderer series pair per input.
	 *
	 * @param inputs the chart inputs, may be <code>null</code>
	 */
	public void addChartAnnotations(LIChartInput[] inputs) {
		JFreeChart chart = getChart();
		if (chart == null || inputs == null) {
			return;
		}
		XYPlot plot = chart.getXYPlot();
		// Old annotations are removed from the renderer first; otherwise they would stay drawn
		// after the map is cleared.
		for (List<LIAbstractXYAnnotation> figureAnnotations : annotations.values()) {
			for (LIAbstractXYAnnotation annotation : figureAnnotations) {
				plot.getRenderer().removeAnnotation(annotation);
			}
		}
		annotations.clear();
		for (int i = 0; i < inputs.length; i++) {
			// A null input is skipped but still takes its place in the series numbering.
			if (inputs[i] == null) {
				continue;
			}
			for (LIAbstractChartFigure figure : inputs[i].getChartFigures()) {
				// The list order is fixed: 0 shaded area, 1 start line, 2 end line, 3 peak label.
				// resizeBand and setBandBounds index by it.
				List<LIAbstractXYAnnotation> figureAnnotations = new ArrayList<LIAbstractXYAnnotation>();
				// Each input owns a pair of renderer series, so input i passes series 2 * i; input
				// 1 passes 2.
				figureAnnotations.add(new ShadedAreaAnnotation(figure, 2 * i));
				figureAnnotations.add(new MarkerLineAnnotation(figure, MarkerLineAnnotation.TYPE_START, 2 * i));
				figureAnnotations.add(new MarkerLineAnnotation(figure, MarkerLineAnnotation.TYPE_END, 2 * i));
				// The label is placed against the top of the range axis as it is now.
				figureAnnotations.add(new PeakLabelAnnotation(figure, plot.getRangeAxis().getUpperBound(), 2 * i));
				for (LIAbstractXYAnnotation annotation : figureAnnotations) {
					plot.getRenderer().addAnnotation(annotation);
				}
				annotations.put(figure, figureAnnotations);
			}
		}
	}

	/**
	 * Moves one border of a band while its figure is resized.
	 *
	 * @param figure the chart figure of the band
	 * @param position the new border, in lane coordinates
	 * @param handleIndex 0 for the start border, else the end border
	 */
	public void resizeBand(LIAbstractChartFigure figure, int position, int handleIndex) {
		List<LIAbstractXYAnnotation> figureAnnotations = annotations.get(figure);
		// A figure without annotations in this chart is ignored.
		if (figureAnnotations == null) {
			return;
		}
		// Handle 0 moves the start line (list index 1) and shaded border 0. Any other handle moves
		// the end line (index 2) and border 1.
		int border = handleIndex == 0 ? 0 : 1;
		setLine((MarkerLineAnnotation) figureAnnotations.get(1 + border), position);
		((ShadedAreaAnnotation) figureAnnotations.get(0)).updateByIndex(position, border);
	}

	/**
	 * Moves both borders and the peak of a band while its figure is moved.
	 *
	 * @param figure the chart figure of the band
	 * @param upper the start border, in lane coordinates
	 * @param lower the end border, in lane coordinates
	 * @param anchor the peak, in lane coordinates
	 */
	public void setBandBounds(LIAbstractChartFigure figure, int upper, int lower, int anchor) {
		List<LIAbstractXYAnnotation> figureAnnotations = annotations.get(figure);
		if (figureAnnotations == null) {
			return;
		}
		setLine((MarkerLineAnnotation) figureAnnotations.get(1), upper);
		setLine((MarkerLineAnnotation) figureAnnotations.get(2), lower);
		((ShadedAreaAnnotation) figureAnnotations.get(0)).updateByValue(upper, lower);
		((PeakLabelAnnotation) figureAnnotations.get(3)).setPosition(anchor, getChart().getXYPlot().getRangeAxis().getUpperBound());
	}

	private void setLine(MarkerLineAnnotation line, int position) {
		ValueAxis rangeAxis = getChart().getXYPlot().getRangeAxis();
		// A vertical line across the current range of the range axis.
		line.setCoordinates(position, rangeAxis.getLowerBound(), position, rangeAxis.getUpperBound());
	}

	public void zoomIn(double x, double y) {
		zoomInBoth(x, y);
		fireZoomChanged();
	}

	public void zoomOut(double x, double y) {
		zoomOutBoth(x, y);
		fireZoomChanged();
	}

	public void resetZoom() {
		restoreAutoBounds();
		fireZoomChanged();
	}

	/**
	 * Every zoom path ends in fireZoomChanged, so the listeners and the lane overview stay in step
	 * with the axes.
	 */
	@Override
	public void zoom(org.eclipse.swt.graphics.Rectangle selection) {
		super.zoom(selection);
		fireZoomChanged();
	}

	/**
	 * Tells the listeners the new axis ranges: domain lower and upper bound as x and y of the
	 * minimum, range lower and upper bound as x and y of the maximum.
	 */
	private void fireZoomChanged() {
		// Without a chart, no listener is told.
		if (getChart() == null) {
			return;
		}
		ValueAxis domainAxis = getChart().getXYPlot().getDomainAxis();
		ValueAxis rangeAxis = getChart().getXYPlot().getRangeAxis();
		notifyListeners(ChartListener.DEFAULT_VALUE, new ChartSelectionEvent(domainAxis.getLowerBound(),
				domainAxis.getUpperBound(), rangeAxis.getLowerBound(), rangeAxis.getUpperBound()));
		updateCanvas();
	}

	/**
	 * Gives the lane overview the domain axis of the chart.
	 */
	private void updateCanvas() {
		if (getChart() == null || chartCanvas == null || chartCanvas.isDisposed()) {
			return;
		}
		try {
			// The overview gets a copy of the axis, so it changes only when it is updated here.
			chartCanvas.setDomainAxis((ValueAxis) getChart().getXYPlot().getDomainAxis().clone());
		} catch (CloneNotSupportedException e) {
			// If cloning fails, the overview keeps its old axis and is not redrawn.
			return;
		}
		chartCanvas.redraw();
	}

	public boolean isLogScale() {
		return logScale;
	}

	/**
	 * @param logScale <code>true</code> for a logarithmic range axis
	 */
	public void setLogScale(boolean logScale) {
		this.logScale = logScale;
		if (getChart() != null) {
			applyRangeAxis();
			forceRedraw();
		}
	}

	private void applyRangeAxis() {
		XYPlot plot = getChart().getXYPlot();
		ValueAxis old = plot.getRangeAxis();
		ValueAxis axis;
		if (logScale) {
			LogarithmicAxis logAxis = new LogarithmicAxis(old.getLabel());
			// Lets the log axis accept data at or below zero.
			logAxis.setAllowNegativesFlag(true);
			axis = logAxis;
		}
		else {
			axis = new NumberAxis(old.getLabel());
		}
		// A fresh axis keeps only the label and these two fonts from the old one; other axis
		// settings are not copied.
		axis.setLabelFont(old.getLabelFont());
		axis.setTickLabelFont(old.getTickLabelFont());
		plot.setRangeAxis(axis);
	}

	public double getCursorValue() {
		return cursorValue;
	}

	public void setCursorValue(double cursorValue) {
		this.cursorValue = cursorValue;
	}

	public void setCursorColor(Color cursorColor) {
		this.cursorColor = cursorColor == null ? Color.RED : cursorColor;
	}

	/**
	 * Moves the cursor line and tells the cursor listeners.
	 *
	 * @param value the cursor position on the domain axis, negative to remove the cursor
	 * @param rfMode <code>true</code> if the domain axis shows Rf values
	 */
	public void updateValueMarker(double value, boolean rfMode) {
		if (getChart() != null) {
			XYPlot plot = getChart().getXYPlot();
			if (cursorMarker != null) {
				// The old line is removed first, so at most one cursor line is on the plot.
				plot.removeDomainMarker(cursorMarker, Layer.FOREGROUND);
				cursorMarker = null;
			}
			// A negative value only removes the line, and the listeners are still told.
			if (value >= 0) {
				cursorMarker = new ValueMarker(value, cursorColor, new java.awt.BasicStroke(1f));
				plot.addDomainMarker(cursorMarker, Layer.FOREGROUND);
			}
		}
		// Iterates over a copy, so a listener may add or remove listeners while being notified.
		for (IChartMouseXPositionListener listener : new ArrayList<IChartMouseXPositionListener>(mouseXPositionListeners)) {
			listener.chartMouseXPositionChanged(value, rfMode);
		}
	}

	public void addMouseXPositionListener(IChartMouseXPositionListener listener) {
		// Adding the same listener twice has no effect.
		if (!mouseXPositionListeners.contains(listener)) {
			mouseXPositionListeners.add(listener);
		}
	}

	public void removeMouseXPositionListener(IChartMouseXPositionListener listener) {
		mouseXPositionListeners.remove(listener);
	}

	/**
	 * Draws the chart anew, for changed data.
	 */
	public void refreshChart() {
		if (!isDisposed()) {
			forceRedraw();
		}
	}

	/**
	 * Draws the chart anew, for changed axis ranges.
	 */
	public void redrawChart() {
		// The same redraw as refreshChart, plus the overview takes the new domain axis.
		refreshChart();
		updateCanvas();
	}
}
