// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.PlotType;

/** The values at the labelled ticks of the axis, drawn through the scaling of the label strip (leaf 0 beside the ticks). */
public class AxisLabel extends Figure {

	private final SettingsInfo settings;

	public AxisLabel(SettingsInfo settings, Scaling scaling) {
		this.settings = settings;
		setScaling(scaling);
		setDendrogramOrientation(settings.getDendrogramOrientation());
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		double min = settings.getAxisMinValue();
		double max = settings.getAxisMaxValue();
		double step = settings.getAxisIncrement() * Math.max(settings.getAxisTicks(), 1);
		if (!(step > 0)) {
			return;
		}
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(settings.getAxisLabelDecimals());
		format.setMaximumFractionDigits(settings.getAxisLabelDecimals());
		g2.setFont(settings.getAxisLabelFont());
		g2.setColor(getColor());
		FontMetrics metrics = g2.getFontMetrics();
		boolean horizontalAxis = getDendrogramOrientation() == DendrogramOrientation.WEST
				|| getDendrogramOrientation() == DendrogramOrientation.EAST;
		for (int k = 0; k < Axis.MAX_TICKS; k++) {
			double v = min + k * step;
			if (v > max + step * 1e-9) {
				break;
			}
			String text = format.format(v);
			Point2D.Double p = getScaling().transform(new Point2D.Double(0, v), getDendrogramOrientation());
			int width = metrics.stringWidth(text);
			if (horizontalAxis) {
				drawText(g2, text, p.x - width / 2.0, -p.y + metrics.getAscent(), 0);
			} else {
				drawText(g2, text, p.x - width, -p.y + (metrics.getAscent() - metrics.getDescent()) / 2.0, 0);
			}
		}
	}
}
