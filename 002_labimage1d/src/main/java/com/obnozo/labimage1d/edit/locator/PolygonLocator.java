package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * The locator that places labels at positions on the outline of a node figure.
 */
public class PolygonLocator extends AbstractLocator {
	
	/** The position on the figure. */
	private int position;
	
	/**
	 * Instantiates a new polygon locator.
	 *
	 * @param figure the figure of the lane
	 * @param position the position of the reference point
	 */
	public PolygonLocator(IFigure figure, int position) {
		if(figure==null){
			log.debug(message); //$NON-NLS-1$
		}
		this.figure = figure;
		this.position = position;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		int count = relocateCount;
		if (figure instanceof NodeFigure) {
			Point refPoint = new Point();
			// while the relocation counter is set, a case falls through to the following ones
			switch (position) {
			case 17:
				return ((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size() - 1);			
			case 1:
				refPoint = new Point((((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size() - 1).x + (((NodeFigure)figure).getPolygonPoints().getPoint(0).x))/2, (((NodeFigure)figure).getPolygonPoints().getPoint(0).y));
				if (count == 0) {
					break;
				}
			case 9:
				refPoint = ((NodeFigure)figure).getPolygonPoints().getPoint(0);
				if (count == 0) {
					break;
				}
			case 8:
				refPoint = computeSplineAnchor(true);
				if (count == 0) {
					break;
				}
			case 12:
				refPoint = ((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size()/2 - 1);
				if (count == 0) {
					break;
				}
			case 4:
				refPoint = new Point((((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size()/2-1).x + (((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size()/2).x))/2, (((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size()/2-1).y));
				if (count == 0) {
					break;
				}
			case 20:
				refPoint = ((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size()/2);
				if (count == 0) {
					break;
				}
			case 16:
				refPoint = computeSplineAnchor(false);
				if (count == 0) {
					break;
				}
				refPoint = ((NodeFigure)figure).getPolygonPoints().getPoint(((NodeFigure)figure).getPolygonPoints().size() - 1);
				break;
			}
			return refPoint;
		}
		return new Point();
	}
	
	/**
	 * Compute spline anchor.
	 *
	 * @param west the corresponding position
	 * @return the corresponding point
	 */
	public Point computeSplineAnchor(boolean west) {
		LaneFigure lFigure = ((LaneFigure)figure);
		PointList pl = ((NodeFigure)figure).getPolygonPoints();
		LIFitterCubicSplineInterpolation spline = lFigure.getSplineFitter(west);
		int y = pl.getPoint(0).y + (pl.getPoint(pl.size()/2-1).y-pl.getPoint(0).y)/2;
		int x = (int) Math.round(spline.computeValue(y));
		Point p = new Point(x,y);
		
		if(relocateCount != 0){
			Activator.sentinel++;
		}
		
		return p;
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}
	
	/** The log. */
	private static LILog log = new LILog(PolygonLocator.class);
	
	/**********************************************************/
	/** STRINGS **/
	/**********************************************************/
	private static final String message; static { char[] data = "".toCharArray(); for(int i = 0;i<data.length;i++) { data[i] = (char) (data[i] ^ ((i % 5 == 0) ? '{' : (i % 5 == 1) ? '5' : (i % 5 == 2) ? 'k' : (i % 5 == 3) ? 'J' : 'p'));} message = new String(data).intern(); }	
}
