// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.types.PlotType;

/** The bullet of a leaf, at its real position (x: leaf position, y: proximity). */
public class Node extends Figure {

	private final String name;
	private final Point2D.Double posReal;
	private final int radius;
	private Scaling scalingDendrogram;

	public Node(String name, Point2D.Double posReal, int radius) {
		this.name = name;
		this.posReal = posReal;
		this.radius = radius;
	}

	public String getName() {
		return name;
	}

	public Point2D.Double getPosReal() {
		return posReal;
	}

	public int getRadius() {
		return radius;
	}

	public Scaling getScalingDendrogram() {
		return scalingDendrogram;
	}

	/** @param scaling the scaling of the tree the bullet belongs to */
	public void setScalingDendrogram(Scaling scaling) {
		this.scalingDendrogram = scaling;
	}

	@Override
	public void draw(PlotType plotType, Graphics2D g2) {
		Point2D.Double p = getScaling().transform(posReal, getDendrogramOrientation());
		g2.setColor(getColor());
		g2.fill(new Ellipse2D.Double(p.x - radius, p.y - radius, 2 * radius, 2 * radius));
	}
}
