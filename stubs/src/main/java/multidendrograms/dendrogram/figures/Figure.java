// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.dendrogram.figures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.PlotType;

/** A part of the plot, drawn through a scaling into a Graphics2D scaled by (1, -1). */
public abstract class Figure {

	private DendrogramOrientation orientation = DendrogramOrientation.NORTH;
	private Scaling scaling;
	private Color color = Color.BLACK;

	public DendrogramOrientation getDendrogramOrientation() {
		return orientation;
	}

	public void setDendrogramOrientation(DendrogramOrientation orientation) {
		this.orientation = orientation;
	}

	public Scaling getScaling() {
		return scaling;
	}

	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public abstract void draw(PlotType plotType, Graphics2D g2);

	/** Draws upright text with its baseline start at the pixel (x, row), turned clockwise by the angle. */
	protected static void drawText(Graphics2D g2, String text, double x, double row, double angle) {
		AffineTransform saved = g2.getTransform();
		g2.scale(1, -1);
		g2.translate(x, row);
		g2.rotate(angle);
		g2.drawString(text, 0, 0);
		g2.setTransform(saved);
	}
}
