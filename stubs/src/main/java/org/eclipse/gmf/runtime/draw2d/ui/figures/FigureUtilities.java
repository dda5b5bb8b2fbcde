// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;

/**
 * Figure helpers of the diagram layer, on top of draw2d's.
 */
public class FigureUtilities extends org.eclipse.draw2d.FigureUtilities {

	/**
	 * Turns a shape into drag feedback: drawn in XOR with a dashed outline, so that it shows on any background.
	 */
	public static Shape makeGhostShape(Shape shape) {
		shape.setBackgroundColor(ColorConstants.darkGray);
		shape.setFillXOR(true);
		shape.setOutlineXOR(true);
		shape.setLineStyle(Graphics.LINE_DASH);
		return shape;
	}
}
