package com.obnozo.labimage1d.edit.locator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * This locator determines the location for the corners and edge midpoints of a lane figure.
 */
public class CornerLocator extends AbstractLocator {
	
	/** The corner position. */
	private int corner;

	/**
	 * Instantiates a new corner locator.
	 *
	 * @param figure the corresponding figure for the corner
	 * @param corner the corner position
	 */
	public CornerLocator(IFigure figure, int corner) {
		this.figure = figure;
		this.corner = corner;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		int count = relocateCount;
		if (figure instanceof com.obnozo.labimage1d.edit.bands.LaneFigure2) {
			com.obnozo.labimage1d.edit.bands.LaneFigure2 lane = (com.obnozo.labimage1d.edit.bands.LaneFigure2) figure;
			Point refPoint = new Point();
			// while the relocation counter is set, a case falls through to the following ones
			switch (corner) {
			case 17:
				return (lane.getPolygonPoints().getPoint(lane.getIndexNorthEast()));
			case 1:
				int splineValueN = (lane.getPolygonPoints().getPoint(lane.getIndexNorthEast()).x + lane.getPolygonPoints().getPoint(lane.getIndexNorthWest()).x)/2;
				refPoint = new PrecisionPoint(splineValueN, lane.getSplineFitter(8).computeValue(splineValueN));
				if (count == 0) {
					break;
				}
			case 9:
				refPoint = lane.getPolygonPoints().getPoint(lane.getIndexNorthWest()); 
				if (count == 0) {
					break;
				}
			case 8:
				refPoint = new Point((lane.getPolygonPoints().getPoint(lane.getIndexSouthWest()).x + lane.getPolygonPoints().getPoint(lane.getIndexNorthWest()).x)/2, 
						(lane.getPolygonPoints().getPoint(lane.getIndexSouthWest()).y + lane.getPolygonPoints().getPoint(lane.getIndexNorthWest()).y)/2);
				if (count == 0) {
					break;
				}
			case 12:
				refPoint = lane.getPolygonPoints().getPoint(lane.getIndexSouthWest());
				if (count == 0) {
					break;
				}
			case 4:
				int splineValueS = (lane.getPolygonPoints().getPoint(lane.getIndexSouthEast()).x + lane.getPolygonPoints().getPoint(lane.getIndexSouthWest()).x)/2;
				refPoint = new PrecisionPoint(splineValueS, lane.getSplineFitter(32).computeValue(splineValueS));
				if (count == 0) {
					break;
				}
			case 20:
				refPoint = lane.getPolygonPoints().getPoint(lane.getIndexSouthEast());
				if (count == 0) {
					break;
				}
			case 16:
				refPoint = new Point((lane.getPolygonPoints().getPoint(lane.getIndexSouthEast()).x + lane.getPolygonPoints().getPoint(lane.getIndexNorthEast()).x)/2, 
						(lane.getPolygonPoints().getPoint(lane.getIndexSouthEast()).y + lane.getPolygonPoints().getPoint(lane.getIndexNorthEast()).y)/2);
				if (count == 0) {
					break;
				}
				refPoint = lane.getPolygonPoints().getPoint(lane.getIndexNorthEast());
				break;
			}
			return refPoint;
		}
		return new Point();
	}

	/**
	 * Gets the corner.
	 *
	 * @return the corner
	 */
	public int getCorner() {
		return corner;
	}
}
