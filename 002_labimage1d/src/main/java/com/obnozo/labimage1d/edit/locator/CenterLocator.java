/*
 * Places a target at the midpoint between the north-west and south-east polygon points of a
 * LaneFigure2 host; any other host yields the origin.
 */
package com.obnozo.labimage1d.edit.locator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * The Class CenterLocator.
 */
public class CenterLocator extends AbstractLocator {

	/**
	 * Instantiates a new center locator.
	 *
	 * @param figure the figure
	 */
	public CenterLocator(IFigure figure) {
		this.figure = figure;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof com.obnozo.labimage1d.edit.bands.LaneFigure2) {
			com.obnozo.labimage1d.edit.bands.LaneFigure2 lane = (com.obnozo.labimage1d.edit.bands.LaneFigure2) figure;
			Point p1 = lane.getPolygonPoints().getPoint(lane.getIndexNorthWest());
			Point p2 = lane.getPolygonPoints().getPoint(lane.getIndexSouthEast());
			// Half the diagonal from NW to SE, added to NW, gives the midpoint: NW (10,20) and SE
			// (30,60) differ by (20,40), halved to (10,20), giving (20,40).
			Dimension fig = p2.getDifference(p1);
			fig.scale(0.5);
			return p1.getTranslated(fig);
		}
		return new Point();
	}
}
