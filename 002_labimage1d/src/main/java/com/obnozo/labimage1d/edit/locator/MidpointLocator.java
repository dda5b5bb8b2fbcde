package com.obnozo.labimage1d.edit.locator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * The locator that places labels between two points of a node figure's polygon.
 */
public class MidpointLocator extends AbstractLocator {

	/** The start index. */
	private int startIndex;
	
	/** The end index. */
	private int endIndex;
	
	/** The offset. */
	private int offset;
	
	/**
	 * Instantiates a new midpoint locator.
	 *
	 * @param figure the figure
	 * @param startIndex the index of the start point of the line
	 * @param endIndex the index of the end point of the line
	 * @param offset the offset
	 */
	public MidpointLocator(IFigure figure, int startIndex, int endIndex, int offset) {
		this.figure = figure;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.setOffset(offset);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof NodeFigure) {
			Point p = new Point();
			p.y = ((NodeFigure)figure).getPolygonPoints().getPoint(getStartIndex()).y;
			p.x = Math.round((((NodeFigure)figure).getPolygonPoints().getPoint(getStartIndex()).x + ((NodeFigure)figure).getPolygonPoints().getPoint(getEndIndex()).x)/2);
			return p;
		}
		return new Point();
	}

	/**
	 * Gets the start index.
	 *
	 * @return the start index
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Gets the end index.
	 *
	 * @return the end index
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * Sets the offset.
	 *
	 * @param offset the new offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Gets the offset.
	 *
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

}
