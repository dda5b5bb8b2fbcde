// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.types.PlotType;

/**
 * The proximity axis: a line from the axis minimum to its maximum with a tick every increment, the labelled ticks
 * (every so many, see {@link SettingsInfo#getAxisTicks()}) longer. Drawn through the scaling of the axis strip,
 * whose leaf coordinate runs from 0 (beside the tree) to 1.
 */
public class Axis extends Figure {

	/** at most this many ticks are drawn */
	static final int MAX_TICKS = 1000;

	private final SettingsInfo settings;

	public Axis(SettingsInfo settings, Scaling scaling) {
		this.settings = settings;
		setScaling(scaling);
		setDendrogramOrientation(settings.getDendrogramOrientation());
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		double min = settings.getAxisMinValue();
		double max = settings.getAxisMaxValue();
		g2.setColor(getColor());
		g2.draw(new Line2D.Double(point(0, min), point(0, max)));
		double increment = settings.getAxisIncrement();
		int every = Math.max(settings.getAxisTicks(), 1);
		if (!(increment > 0)) {
			return;
		}
		for (int k = 0; k < MAX_TICKS; k++) {
			double v = min + k * increment;
			if (v > max + increment * 1e-9) {
				break;
			}
			g2.draw(new Line2D.Double(point(0, v), point(k % every == 0 ? 1 : 0.5, v)));
		}
	}

	private Point2D.Double point(double leaf, double proximity) {
		return getScaling().transform(new Point2D.Double(leaf, proximity), getDendrogramOrientation());
	}
}
