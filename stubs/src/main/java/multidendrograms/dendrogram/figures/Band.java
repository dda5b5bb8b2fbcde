// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import multidendrograms.types.PlotType;

/** The rectangle of a tied join: its children's span by the range of proximities among them (real corners). */
public class Band extends Figure {

	private final Point2D.Double corner1;
	private final Point2D.Double corner2;
	private boolean filled;

	public Band(Point2D.Double corner1, Point2D.Double corner2) {
		this.corner1 = corner1;
		this.corner2 = corner2;
	}

	public Point2D.Double getCorner1() {
		return corner1;
	}

	public Point2D.Double getCorner2() {
		return corner2;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		Point2D.Double a = getScaling().transform(corner1, getDendrogramOrientation());
		Point2D.Double b = getScaling().transform(corner2, getDendrogramOrientation());
		Rectangle2D.Double r = new Rectangle2D.Double(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x),
				Math.abs(a.y - b.y));
		g2.setColor(getColor());
		if (filled) {
			g2.fill(r);
		} else {
			g2.draw(r);
		}
	}
}
