package com.obnozo.labimage1d.edit.locator;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.edit.bands.SplineCurveFigure;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * The Class FirstPointLocator is used to calculate the anchor for spline curve labels. The label is placed at an
 * offset from the first point of the spline curve, scaled by the zoom of the last editor.
 */
public class FirstPointLocator extends AbstractLocator
{
	
	/**
	 * Instantiates a new first point locator.
	 *
	 * @param figure the figure
	 */
	public FirstPointLocator(IFigure figure) {
		this.figure = figure;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.edit.locator.AbstractLocator#getReferencePoint()
	 */
	@Override
	protected Point getReferencePoint() {
		if (figure instanceof SplineCurveFigure) {
			Point p = ((SplineCurveFigure) figure).getPolygonPoints().getFirstPoint();
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor instanceof ImageDiagramEditor) {
				double zoom = ((ImageDiagramEditor) editor).getZoomManager().getZoom();
				return new PrecisionPoint(p.x + 15/zoom, p.y + 10/zoom);
			}
		}
		return new Point();
	}

}
