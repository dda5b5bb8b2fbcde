package com.obnozo.labimage1d.edit.locator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 *  This class is a general purpose locator for node figures. Not for nodes, but for the figures
 * of nodes as there is always just one main node figure per node. It takes the reference
 * figure and the index of the point to which the locator is attached.
 */
public class IndexedNodeLocator extends AbstractLocator {
	
	/** The index. */
	private int index;

	/**
	 * Instantiates a new indexed node locator.
	 *
	 * @param figure the figure
	 * @param index the index
	 */
	public IndexedNodeLocator(IFigure figure, int index) {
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
