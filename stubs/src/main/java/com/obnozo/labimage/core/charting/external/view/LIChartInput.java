// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.jfree.chart.title.Title;
import org.jfree.data.xy.XYSeries;

/**
 * The data one diagram element gives a chart: its XY series with how each is drawn (points,
 * filled points, lines, legend entry), the axis names, the title and subtitles, and the chart
 * figures drawn on top of it (e.g. band regions).
 */
public class LIChartInput {

	private EditPart editPart;
	private XYSeries[] xySeries;
	private final boolean[] pointsFilled;
	private final boolean[] showInLegend;
	private final boolean[] showLines;
	private final boolean[] showPoints;
	private String xAxisName;
	private String yAxisName;
	private String plotTitle;
	private final List<Title> subtitles = new ArrayList<Title>();
	private final List<LIAbstractChartFigure> chartFigures = new ArrayList<LIAbstractChartFigure>();

	/**
	 * @param seriesCount how many series the input has; each series is drawn with lines, in the
	 *        legend and without points until set otherwise
	 */
	public LIChartInput(int seriesCount) {
		int count = Math.max(0, seriesCount);
		pointsFilled = new boolean[count];
		showInLegend = new boolean[count];
		showLines = new boolean[count];
		showPoints = new boolean[count];
		for (int i = 0; i < count; i++) {
			showInLegend[i] = true;
			showLines[i] = true;
		}
	}

	public EditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(EditPart editPart) {
		this.editPart = editPart;
	}

	public XYSeries[] getXySeries() {
		return xySeries;
	}

	public void setXySeries(XYSeries[] xySeries) {
		this.xySeries = xySeries;
	}

	/** @return per series: whether its points are filled (the array can be changed) */
	public boolean[] getPointsFilled() {
		return pointsFilled;
	}

	/** @return per series: whether it has a legend entry (the array can be changed) */
	public boolean[] getShowInLegend() {
		return showInLegend;
	}

	/** @return per series: whether its points are joined by lines (the array can be changed) */
	public boolean[] getShowLines() {
		return showLines;
	}

	/** @return per series: whether its points are drawn (the array can be changed) */
	public boolean[] getShowPoints() {
		return showPoints;
	}

	public String getXAxisName() {
		return xAxisName;
	}

	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public String getYAxisName() {
		return yAxisName;
	}

	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}

	public String getPlotTitle() {
		return plotTitle;
	}

	public void setPlotTitle(String plotTitle) {
		this.plotTitle = plotTitle;
	}

	/** @return the subtitles of the chart (the list can be changed) */
	public List<Title> getSubtitles() {
		return subtitles;
	}

	public void addChartFigure(LIAbstractChartFigure figure) {
		if (figure != null && !chartFigures.contains(figure)) {
			chartFigures.add(figure);
		}
	}

	/**
	 * Removes the chart figure of an edit part.
	 * @return the figure removed, or null when the input has none for the edit part
	 */
	public LIAbstractChartFigure removeChartFigure(EditPart part) {
		for (Iterator<LIAbstractChartFigure> it = chartFigures.iterator(); it.hasNext();) {
			LIAbstractChartFigure figure = it.next();
			if (figure.getEditPart() == part) {
				it.remove();
				return figure;
			}
		}
		return null;
	}

	public LIAbstractChartFigure[] getChartFigures() {
		return chartFigures.toArray(new LIAbstractChartFigure[chartFigures.size()]);
	}

	/** Lets go of the series, subtitles and figures. */
	public void dispose() {
		xySeries = null;
		subtitles.clear();
		chartFigures.clear();
		editPart = null;
	}
}
