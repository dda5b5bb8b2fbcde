package com.obnozo.labimage1d.edit.locator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * A general purpose indexed locator.
 */
public class IndexedPointLocator extends AbstractLocator {

	private int index;

	/**
	 * Instantiates a new indexed point locator.
	 *
	 * @param figure the figure
	 * @param index the index
	 */
	public IndexedPointLocator(IFigure figure, int index) {
		this.figure = figure;
		this.setIndex(index);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof NodeFigure) {
			return ((NodeFigure)figure).getPolygonPoints().getPoint(getIndex());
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
