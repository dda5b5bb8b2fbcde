// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram;

import java.awt.geom.Point2D;
import java.util.LinkedList;

import multidendrograms.dendrogram.figures.Band;
import multidendrograms.dendrogram.figures.Line;
import multidendrograms.types.ProximityType;

/** Cuts lines and bands to the proximity range of the axis; what lies wholly outside is left out. */
public class Clipping {

	private final double lo;
	private final double hi;

	public Clipping(ProximityType proximityType, double axisMin, double axisMax) {
		this.lo = Math.min(axisMin, axisMax);
		this.hi = Math.max(axisMin, axisMax);
	}

	private boolean outside(double y1, double y2) {
		return (y1 < lo && y2 < lo) || (y1 > hi && y2 > hi);
	}

	private Point2D.Double clip(Point2D.Double p) {
		return new Point2D.Double(p.x, Math.max(lo, Math.min(hi, p.y)));
	}

	/** @return clipped copies of the lines */
	public LinkedList<Line> clipLines(LinkedList<Line> lines) {
		LinkedList<Line> result = new LinkedList<Line>();
		if (lines != null) {
			for (Line l : lines) {
				if (!outside(l.getStart().y, l.getEnd().y)) {
					Line c = new Line(clip(l.getStart()), clip(l.getEnd()));
					c.setColor(l.getColor());
					result.add(c);
				}
			}
		}
		return result;
	}

	/** @return clipped copies of the bands */
	public LinkedList<Band> clipBands(LinkedList<Band> bands) {
		LinkedList<Band> result = new LinkedList<Band>();
		if (bands != null) {
			for (Band b : bands) {
				if (!outside(b.getCorner1().y, b.getCorner2().y)) {
					Band c = new Band(clip(b.getCorner1()), clip(b.getCorner2()));
					c.setColor(b.getColor());
					c.setFilled(b.isFilled());
					result.add(c);
				}
			}
		}
		return result;
	}
}
