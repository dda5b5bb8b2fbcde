package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage1d.edit.bands.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * A locator that places the label at an offset from a point in the middle of the lane figure's polygon.
 */
public class OffsetLocator extends AbstractLocator {


	/**
	 * Instantiates a new offset locator.
	 *
	 * @param figure the figure
	 */
	public OffsetLocator(IFigure figure) {
		this.figure = figure;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof LaneFigure) {
			Point p = ((LaneFigure) figure).getPolygonPoints().getPoint(((LaneFigure) figure).getPolygonPoints().size()/2-1).getCopy();
			return p.translate(10, -10);
		}
		return new Point();
	}

}
