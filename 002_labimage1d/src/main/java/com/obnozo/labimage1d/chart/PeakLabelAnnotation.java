/*
 * Draws a peak marker for one band of a lane profile: a stem with a small arrowhead above the
 * peak, plus a numbered box in a strip above the data area. Construction places the marker at the
 * band's peak index and reads the profile value from the lane's first XY series, with the lower
 * end at the base offset passed in. setPosition later moves it, snapping x to series values only
 * while a workbench command state matches a stored string. draw converts the endpoints to screen
 * space, draws the flag and label, restores the clip and color, and registers the flag polygon as
 * a tooltip entity once.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.chart.external.LIAbstractXYAnnotation;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneProfile;

import datamodel1d.Band1dArea;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

public class PeakLabelAnnotation extends LIAbstractXYAnnotation {

	/** A coordinate for the left end-point of the line. */
	private double x1;

	/** A y-coordinate for the left end-point of the line. */
	private double y1;

	/** A coordinate for the right end-point of the line. */
	private double x2;

	/** A y-coordinate for the right end-point of the line. */
	private double y2;

	/**
	 * Data-space y of the marker's lower end, set from the constructor's postId argument and
	 * reused by setPosition.
	 */
	private double baseOffset;

	// Encoded strings, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PeakLabelAnnotation(LIAbstractChartFigure figure, double postId, int series) {
		super(figure, series);
		this.baseOffset = postId;
		initialize();
	}

	public void setCoordinates(final double x1, final double y1, final double x2,
			final double y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	private void initialize() {
		initFromPeak();
	}

	public void setPosition(double x, double y) {
		LaneEditPart par = (LaneEditPart) getChartFigure().getEditPart().getParent();
		int offset = LIHelper1dLaneProfile.getOffset(par);

		// For example, x 20 with offset 5 gives pos 20 minus 4, which is 16.
		double pos = x - (offset - 1);

		Object currentState = null;
		ICommandService service = (ICommandService) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(ICommandService.class);
		Command cmd = service.getCommand(STRINGS[0]);
		State state = cmd.getState(STRINGS[2]);
		currentState = state.getValue();

		// In this branch, (int) x minus (offset - 1) is a series index and x takes that item's X
		// value; an index outside the series leaves x unchanged, and a nonzero ChartView1D.mode
		// uses pos instead.
		if (((String) currentState).equals(STRINGS[1])) {
			XYSeries series = par.getXYSeries()[0];
			int xIn = (int) x - (offset - 1);
			if (xIn > -1 && xIn < series.getItemCount()) {
				this.x1 = series.getX(xIn).doubleValue();
				this.x2 = series.getX(xIn).doubleValue();
				if (ChartView1D.mode != 0) {
					this.x1 = pos;
					this.x2 = pos;
				}
			}

		} else {
			this.x1 = pos;
			this.x2 = pos;
		}
		// The lower end is always the base offset, and the upper end is the y argument.
		this.y1 = this.baseOffset;
		this.y2 = y;
	}

	/**
	 * Aligns peak line with real peak.
	 */
	private void initFromPeak() {
		BandEditPart bep = ((BandEditPart) getChartFigure().getEditPart());
		LaneEditPart par = (LaneEditPart) getChartFigure().getEditPart().getParent();
		XYSeries series = par.getXYSeries()[0];
		int offset = LIHelper1dLaneProfile.getOffset(par);

		// The band's peak is stored as a lane position, and subtracting the offset gives the
		// series index; for example, peak 40 with offset 5 reads item 35.
		int idx = ((Band1dArea) ((Node) bep.getModel()).getElement()).getPeakY() - offset;
		double peakY = series.getY(idx).doubleValue();

		double x = idx;
		double y = this.baseOffset;

		Object currentState = null;
		ICommandService service = (ICommandService) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(ICommandService.class);
		Command cmd = service.getCommand(STRINGS[0]);
		State state = cmd.getState(STRINGS[2]);
		currentState = state.getValue();

		if (((String) currentState).equals(STRINGS[1])) {

			this.x1 = series.getX((int) x).doubleValue();
			this.x2 = series.getX((int) x).doubleValue();
			if (ChartView1D.mode != 0) {
				this.x1 = x;
				this.x2 = x;
			}
		} else {
			this.x1 = x;
			this.x2 = x;
		}
		// The marker spans from the base offset up to the profile value at the peak.
		this.y1 = y;
		this.y2 = peakY;
	}

	@Override
	public void draw(final Graphics2D g2, final XYPlot plot, final Rectangle2D dataArea,
			final ValueAxis domainAxis, final ValueAxis rangeAxis, final int rendererIndex,
			final PlotRenderingInfo info) {

		int id = ChartView1D.mode;

		// The stem is drawn at a single screen x, so only x1, y1 and y2 are needed for the shape.
		float x1 = 0, y1 = 0, y2 = 0;

		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(),
				orientation);
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(),
				orientation);

		if (orientation == PlotOrientation.VERTICAL) {
			x1 = (float) domainAxis.valueToJava2D(this.x1, dataArea, domainEdge);
			y1 = (float) rangeAxis.valueToJava2D(this.y1, dataArea, rangeEdge);
			y2 = (float) rangeAxis.valueToJava2D(this.y2, dataArea, rangeEdge);
		} else if (orientation == PlotOrientation.HORIZONTAL) {
			y1 = (float) domainAxis.valueToJava2D(this.x1, dataArea, domainEdge);
			x1 = (float) rangeAxis.valueToJava2D(this.y1, dataArea, rangeEdge);
			y2 = (float) domainAxis.valueToJava2D(this.x2, dataArea, domainEdge);
		}

		Paint paint = plot.getRenderer().getSeriesPaint(getSeries());
		g2.setPaint(paint);
		g2.setStroke(new BasicStroke());

		// The flag's head sits 15 pixels above the peak's screen y, since smaller y lies higher on
		// screen.
		Polygon peakLabel = createFlagShape(x1, y1, y2 - 15);

		g2.drawPolygon(peakLabel);
		// A selected band gets a filled flag on top of the outline.
		if (getChartFigure().isSelected()) {
			g2.fillPolygon(peakLabel);
		}

		// The number box is 13 by 13 pixels, and the font is 10 points.
		int SUBR_LABEL_WD = 13;
		int SUBR_LABEL_HT = 13;
		int SUBR_LABEL_FONT_SIZE = SUBR_LABEL_WD - 3;

		Shape oldClip = g2.getClip();
		Color oldColor = g2.getColor();
		// Clips to a 30 pixel strip (13 + 13 + 4) directly above the data area, so number boxes
		// stay out of the plot and within its width.
		g2.setClip((int) dataArea.getX(), (int) dataArea.getY() - SUBR_LABEL_HT
				- SUBR_LABEL_WD - 4, (int) dataArea.getWidth(), SUBR_LABEL_HT + SUBR_LABEL_WD
				+ 4);

		g2.setFont(new Font(STRINGS[3], Font.PLAIN, SUBR_LABEL_FONT_SIZE));
		LaneEditPart par = (LaneEditPart) getChartFigure().getEditPart().getParent();

		try {
			// Peak numbers count from 1 in the lane's band order.
			int peakNr = par.indexOfBand((BandEditPart) getChartFigure().getEditPart()) + 1;

			// This allows about 5 pixels per digit: peak 7 gives offsetX 5 and text x at x1 + 5,
			// while peak 12 gives offsetX 10 and text x at x1 + 2.
			int offsetX = SUBR_LABEL_FONT_SIZE / 2
					* (new StringBuilder().append(peakNr)).toString().length();

			int peakNrXPos = (int) x1 + (SUBR_LABEL_WD - offsetX) / 2 + 1;

			// odd and even peak numbers are stacked on two rows
			if (getChartFigure().isSelected()) {
				// The box top is dataY minus 15 for even numbers and dataY minus 30 for odd ones;
				// a selected box is filled, and it is also outlined only when ChartView1D.mode is
				// nonzero.
				g2.fillRect((int) x1, (int) dataArea.getY() - (SUBR_LABEL_HT + 2)
						* (peakNr % 2 + 1), SUBR_LABEL_WD, SUBR_LABEL_HT);
				if (id != 0) {
					g2.drawRect((int) x1, (int) dataArea.getY() - (SUBR_LABEL_HT + 2)
							* (peakNr % 2 + 1), SUBR_LABEL_WD, SUBR_LABEL_HT);
				}
			} else {
				g2.drawRect((int) x1, (int) dataArea.getY() - (SUBR_LABEL_HT + 2)
						* (peakNr % 2 + 1), SUBR_LABEL_WD, SUBR_LABEL_HT);
			}

			// Vertical line from the top edge of the data area to the top of this peak's box.
			g2.drawLine((int) x1, (int) dataArea.getY(), (int) x1,
					(int) dataArea.getY() - (SUBR_LABEL_HT + 2) * (peakNr % 2 + 1));

			if (getChartFigure().isSelected()) {
				// White text is used so the number shows on the filled box.
				g2.setColor(Color.white);
			}

			String text = new StringBuilder().append(peakNr).toString();
			// The baseline is dataY - 7 for even numbers and dataY - 22 for odd ones, which places
			// the text inside that row's box.
			g2.drawString(text, peakNrXPos,
					(int) dataArea.getY() - (SUBR_LABEL_HT + 2) * (peakNr % 2)
							- SUBR_LABEL_HT / 2 - 1);

		} catch (NullPointerException e) {

		}

		// The clip and color are restored after the try block whether or not the label drawing
		// completed.
		g2.setClip(oldClip);
		g2.setColor(oldColor);

		String toolTip = getToolTipText();
		String url = getURL();
		// The tooltip hotspot is the flag polygon only, not the number box.
		addEntity(info, peakLabel, rendererIndex, toolTip, url);

	}

	/**
	 * Builds a 9-point outline: a stem at x1 from y1 to y2, then an arrowhead 6 pixels wide with
	 * its tip 8 pixels below y2; because yDiff is 0, several points coincide.
	 */
	private Polygon createFlagShape(double x1, double y1, double y2) {

		double yHeight = 8;
		double xWidth = 3;
		double yDiff = 0;

		Polygon myPolygon = new Polygon(
				new int[] { (int) x1, (int) x1, (int) (x1 - xWidth), (int) x1,
						(int) (x1 + xWidth), (int) x1, (int) x1, (int) (x1 + yDiff),
						(int) (x1 + yDiff) }, new int[] { (int) (y1 - yDiff), (int) y2,
						(int) y2, (int) (y2 + yHeight), (int) (y2), (int) y2, (int) (y1),
						(int) (y1), (int) (y1 - yDiff) }, 9);
		return myPolygon;
	}

	@Override
	protected void addEntity(PlotRenderingInfo info, Shape hotspot, int rendererIndex,
			String toolTipText, String urlText) {
		// The entity is created only while none is set, so later draws add nothing to the
		// collection.
		if (info != null && getEntity() == null) {
			EntityCollection entities = info.getOwner().getEntityCollection();
			if (entities == null) {
				return;
			}
			setEntity(new SimpleAnnotationEntity(getChartFigure(), hotspot, rendererIndex,
					toolTipText, urlText));
			entities.add(getEntity());
		}
	}

}
