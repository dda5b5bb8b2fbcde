package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * This locator determines the location for the spline corners of the band. 
 */
public class SplineLocator extends AbstractLocator {
	
	/** The index of the corresponding point. */
	private int index;

	/**
	 * Instantiates a new spline locator.
	 *
	 * @param figure the corresponding figure for the corner
	 * @param index the index of the specific point of the corner.
	 */
	public SplineLocator(IFigure figure, int index) {
		this.figure = figure;
		this.setIndex(index);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof BandFigure) {
			BandFigure figure = (BandFigure)this.figure;
			Point p = figure.getPolygonPoints().getPoint(getIndex());
			LaneFigure pFigure = (LaneFigure)figure.getParent();
			boolean isWest = getIndex() == figure.getIndexNorthWest() || getIndex() == figure.getIndexSouthWest();
			
			// west corners use the first grimace fitter, east corners the last one
			ILIFitter fit = isWest ? (ILIFitter) pFigure.getGrimaceFitters().get(0) : (ILIFitter) pFigure.getGrimaceFitters().get(pFigure.getGrimaceFitters().size()-1);
			p.y = (int) Math.round(fit.computeValue(p.y));
			LIFitterCubicSplineInterpolation spline = pFigure.getSplineFitter(isWest);
			p.x = (int) Math.round(spline.computeValue(p.y));
			return p;
		}
		return new Point();
	}

	/**
	 * Sets the index.
	 *
	 * @param index the new index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Gets the index.
	 *
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

}
