package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * The Class LastEditorLocator is used to calculate the anchor for labels. The label is placed at an offset
 * from the anchor of the band figure, scaled by the zoom of the last editor.
 */
public class LastEditorLocator extends AbstractLocator
{
	/**
	 * Instantiates a new last editor locator.
	 *
	 * @param figure the figure
	 */
	public LastEditorLocator(IFigure figure) {
		this.figure = figure;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof BandFigure) {
			Point p = ((BandFigure) figure).getAnchor();
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor instanceof ImageDiagramEditor) {
				double zoom = ((ImageDiagramEditor) editor).getZoomManager().getZoom();
				return new PrecisionPoint(p.x + 10/zoom, p.y + 12/zoom);
			}
		}
		return new Point();
	}

}
