// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram;

import java.awt.geom.Point2D;

import multidendrograms.types.DendrogramOrientation;

/**
 * Maps real coordinates (x: position along the leaves, y: proximity) into a pixel box. The result is in the
 * coordinates of a Graphics2D scaled by (1, -1), as the plot is drawn: its y is minus the pixel row.
 */
public class Scaling {

	private final double boxX;
	private final double boxY;
	private final double boxWidth;
	private final double boxHeight;
	private final double minLeaf;
	private final double maxLeaf;
	private final double minProximity;
	private final double maxProximity;
	private final boolean similarity;

	/**
	 * @param minLeaf the leaf position at the box's start (left or top), may exceed maxLeaf to reverse
	 * @param similarity <code>true</code> if larger proximities lie nearer the leaves
	 */
	public Scaling(double boxX, double boxY, double boxWidth, double boxHeight, double minLeaf, double maxLeaf,
			double minProximity, double maxProximity, boolean similarity) {
		this.boxX = boxX;
		this.boxY = boxY;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		this.minLeaf = minLeaf;
		this.maxLeaf = maxLeaf;
		this.minProximity = minProximity;
		this.maxProximity = maxProximity;
		this.similarity = similarity;
	}

	/** @return the point in the plot's coordinates (y = minus the pixel row) */
	public Point2D.Double transform(Point2D.Double real, DendrogramOrientation orientation) {
		double leaf = maxLeaf == minLeaf ? 0.5 : (real.x - minLeaf) / (maxLeaf - minLeaf);
		double range = maxProximity - minProximity;
		double proximity = range == 0 ? 0 : (similarity ? maxProximity - real.y : real.y - minProximity) / range;
		double x;
		double y;
		switch (orientation) {
		case NORTH:
			x = boxX + leaf * boxWidth;
			y = boxY + boxHeight - proximity * boxHeight;
			break;
		case SOUTH:
			x = boxX + leaf * boxWidth;
			y = boxY + proximity * boxHeight;
			break;
		case EAST:
			x = boxX + proximity * boxWidth;
			y = boxY + leaf * boxHeight;
			break;
		default:
			x = boxX + boxWidth - proximity * boxWidth;
			y = boxY + leaf * boxHeight;
			break;
		}
		return new Point2D.Double(x, -y);
	}
}
