/*
 * Draws a vertical marker line on a JFreeChart XY plot of a lane profile, marking a start or an
 * end position chosen by the constructor's type argument. On construction, loadFromCoordinates
 * reads the band area's coordinates and picks the position whose type code matches the line type.
 * It subtracts the lane offset and snaps the result to a point of the lane's first XY series, so
 * the line runs from y 0 up to the profile value there. setCoordinates later moves the line, and
 * draw converts the data points to screen space, clips and strokes the line, and registers a
 * tooltip entity once.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.chart.external.LIAbstractXYAnnotation;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneProfile;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.util.LineUtilities;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

public class MarkerLineAnnotation extends LIAbstractXYAnnotation {

	/**
	 * Line type that takes its position from the coordinate with type code 9.
	 */
	public static final int TYPE_START = 0;

	/**
	 * Line type that takes its position from the coordinate with type code 12.
	 */
	public static final int TYPE_END = 1;

	/**
	 * Endpoints are kept in data space, with x on the domain axis and y on the range axis; draw
	 * converts them to screen space on every call.
	 */
	private double x1;

	private double y1;

	private double x2;

	private double y2;

	private Stroke stroke = new BasicStroke();

	/**
	 * Either TYPE_START or TYPE_END; it is fixed at construction and read by loadFromCoordinates
	 * to choose the coordinate.
	 */
	private int lineType;

	// Encoded strings, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, so characters 0,
	 * 5, 10 and so on share a key, then interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The chart figure's edit part must have a LaneEditPart parent, because loadFromCoordinates
	 * casts to it immediately.
	 */
	public MarkerLineAnnotation(LIAbstractChartFigure figure, int type, int series) {
		super(figure, series);
		this.lineType = type;
		loadFromCoordinates();
	}

	public void setCoordinates(final double x1, final double y1, final double x2,
			final double y2) {
		Object currentState = null;
		ICommandService service = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(ICommandService.class);
		Command cmd = service.getCommand(STRINGS[2]);
		State state = cmd.getState(STRINGS[0]);
		// The command state's value is cast to String and compared with a stored constant to
		// choose how x is interpreted.
		currentState = state.getValue();

		// In this branch the x1 argument is a series index: for index 3 both x fields take the X
		// value of item 3 and the x2 argument is ignored; an index outside 0 to item count minus 1
		// leaves x unchanged.
		if (((String) currentState).equals(STRINGS[1])) {
			XYSeries series = ((LaneEditPart) getChartFigure().getEditPart().getParent())
					.getXYSeries()[0];
			if (x1 > -1 && x1 < series.getItemCount()) {
				this.x1 = series.getX((int) x1).doubleValue();
				this.x2 = series.getX((int) x1).doubleValue();
				// When ChartView1D.mode is nonzero, the raw arguments replace the snapped values.
				if (ChartView1D.mode != 0) {
					this.x1 = x1;
					this.x2 = x2;
				}
			}

		} else {
			this.x1 = x1;
			this.x2 = x2;
		}
		// The y values are always taken as given, in every branch.
		this.y1 = y1;
		this.y2 = y2;
	}

	@Override
	protected void addEntity(PlotRenderingInfo info, Shape hotspot, int rendererIndex,
			String toolTipText, String urlText) {
		// The entity is built only while none is set, so later draws create no new entity and add
		// nothing to the collection.
		if (info != null && getEntity() == null) {
			EntityCollection entities = info.getOwner().getEntityCollection();
			if (entities == null) {
				return;
			}
			setEntity(new RegionAnnotationEntity(getChartFigure(), this, hotspot, toolTipText));
			entities.add(getEntity());
		}
	}

	@SuppressWarnings("unchecked")
	private void loadFromCoordinates() {

		// A nonzero ChartView1D.mode only affects the loop condition; it is cleared in the first
		// pass, so the loop still visits each coordinate once.
		boolean all = ChartView1D.mode != 0;

		LaneEditPart par = (LaneEditPart) getChartFigure().getEditPart().getParent();
		EList<Coordinate> coordinates;
		// If the model element is not an Area, or the lookup throws, the method returns and all
		// endpoints stay 0.
		try {
			Area bPartition = (Area) ((NodeImpl) getChartFigure().getEditPart().getModel())
					.getElement();
			coordinates = bPartition.getCoordinates();
		} catch (Exception e) {
			return;
		}
		XYSeries series = par.getXYSeries()[0];
		int offset = LIHelper1dLaneProfile.getOffset(par);

		double linePos = 0;
		// When several coordinates match the line type, the last one wins; with no match, linePos
		// stays 0.
		for (int i = 0; (all && !coordinates.isEmpty()) || i < coordinates.size(); i++) {
			all = false;
			if (lineType == TYPE_START && coordinates.get(i).getT() == 9) {
				linePos = coordinates.get(i).getY();
			}
			if (lineType == TYPE_END && coordinates.get(i).getT() == 12) {
				linePos = coordinates.get(i).getY();
			}
		}

		// For example, linePos 50 with offset 10 gives index 40, so the line runs from y 0 to the
		// series Y value at item 40; results below 0 or past the last item are clamped.
		int x = clampIndex((int) (linePos - offset), series.getItemCount());
		this.x1 = series.getX(x).doubleValue();
		this.y1 = 0;
		this.x2 = series.getX(x).doubleValue();
		this.y2 = series.getY(x).doubleValue();
	}

	/**
	 * Limits index to the range 0 through max minus 1: with max 100, -3 becomes 0 and 120 becomes
	 * 99.
	 */
	private static int clampIndex(int index, int max) {
		int result = index;
		if (result < 0) {
			result = 0;
		} else if (result > max - 1) {
			result = max - 1;
		}
		return result;
	}

	public int getLineType() {
		return this.lineType;
	}

	/**
	 * Draws the annotation.
	 * 
	 * @param g2
	 *            the graphics device.
	 * @param plot
	 *            the plot.
	 * @param dataArea
	 *            the data area.
	 * @param domainAxis
	 *            the domain axis.
	 * @param rangeAxis
	 *            the range axis.
	 * @param rendererIndex
	 *            the renderer index.
	 * @param info
	 *            for collecting entity and tool tip information.
	 */
	@Override
	public void draw(final Graphics2D g2, final XYPlot plot, final Rectangle2D dataArea,
			final ValueAxis domainAxis, final ValueAxis rangeAxis, final int rendererIndex,
			final PlotRenderingInfo info) {

		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;

		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(),
				orientation);
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(),
				orientation);

		// On a horizontal plot the domain axis maps to screen y and the range axis to screen x, so
		// the coordinate pairs are swapped.
		if (orientation == PlotOrientation.VERTICAL) {
			x1 = domainAxis.valueToJava2D(this.x1, dataArea, domainEdge);
			y1 = rangeAxis.valueToJava2D(this.y1, dataArea, rangeEdge);
			x2 = domainAxis.valueToJava2D(this.x2, dataArea, domainEdge);
			y2 = rangeAxis.valueToJava2D(this.y2, dataArea, rangeEdge);
		} else if (orientation == PlotOrientation.HORIZONTAL) {
			y1 = domainAxis.valueToJava2D(this.x1, dataArea, domainEdge);
			x1 = rangeAxis.valueToJava2D(this.y1, dataArea, rangeEdge);
			y2 = domainAxis.valueToJava2D(this.x2, dataArea, domainEdge);
			x2 = rangeAxis.valueToJava2D(this.y2, dataArea, rangeEdge);
		}

		Paint paint = plot.getRenderer().getSeriesPaint(getSeries());
		g2.setPaint(paint);
		g2.setStroke(this.stroke);
		Line2D line = new Line2D.Float((float) x1, (float) y1, (float) x2, (float) y2);

		// clips the line in place; false if it lies outside the data area
		if (LineUtilities.clipLine(line, dataArea)) {
			g2.draw(line);
		}

		String toolTip = getToolTipText();
		String url = getURL();
		// The hotspot is a band about 1 pixel wide around the clipped line, and addEntity
		// registers it only on the first call.
		addEntity(info, ShapeUtilities.createLineRegion(line, 1f), rendererIndex, toolTip, url);
	}
}
