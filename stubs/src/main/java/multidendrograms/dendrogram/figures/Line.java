// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import multidendrograms.types.PlotType;

/** A branch of the tree between two real points (x: leaf position, y: proximity). */
public class Line extends Figure {

	private final Point2D.Double start;
	private final Point2D.Double end;

	public Line(Point2D.Double start, Point2D.Double end) {
		this.start = start;
		this.end = end;
	}

	public Point2D.Double getStart() {
		return start;
	}

	public Point2D.Double getEnd() {
		return end;
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		g2.setColor(getColor());
		g2.draw(new Line2D.Double(getScaling().transform(start, getDendrogramOrientation()),
				getScaling().transform(end, getDendrogramOrientation())));
	}
}
