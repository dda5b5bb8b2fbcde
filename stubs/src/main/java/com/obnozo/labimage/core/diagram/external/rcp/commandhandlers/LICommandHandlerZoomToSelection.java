// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ZoomManager;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * Zooms the last active LabImage editor so that the selected elements fill its window, and
 * scrolls to them.
 */
public class LICommandHandlerZoomToSelection extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof LIDiagramEditor)) {
			return null;
		}
		LIDiagramEditor diagramEditor = (LIDiagramEditor) editor;
		ZoomManager zoomManager = diagramEditor.getZoomManager();
		if (zoomManager == null || diagramEditor.getGraphicalViewer() == null) {
			return null;
		}
		Rectangle selected = null;
		List<?> parts = diagramEditor.getGraphicalViewer().getSelectedEditParts();
		for (Object part : parts) {
			if (part instanceof GraphicalEditPart) {
				Rectangle bounds = ((GraphicalEditPart) part).getFigure().getBounds().getCopy();
				selected = selected == null ? bounds : selected.union(bounds);
			}
		}
		if (selected == null || selected.isEmpty()) {
			return null;
		}
		Viewport viewport = zoomManager.getViewport();
		Dimension available = viewport.getClientArea().getSize();
		double zoom = Math.min((double) available.width / selected.width, (double) available.height / selected.height);
		zoomManager.setZoom(Math.max(zoomManager.getMinZoom(), Math.min(zoomManager.getMaxZoom(), zoom)));
		double actual = zoomManager.getZoom();
		Point center = selected.getCenter();
		zoomManager.setViewLocation(new Point((int) Math.round(center.x * actual - available.width / 2.0),
				(int) Math.round(center.y * actual - available.height / 2.0)));
		return null;
	}
}
