package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage1d.edit.bands.BandFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * A locator that places the label at a copy of the anchor of a band figure.
 */
public class CopyLocator extends AbstractLocator {
	
	public CopyLocator(IFigure figure) {
		this.figure = figure;
	}


	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof BandFigure) {
			return ((BandFigure) figure).getAnchor().getCopy();
		}
		return new Point();
	}
}
