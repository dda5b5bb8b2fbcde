// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.tools.AbstractTool;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * Makes the zoom tool the active tool of the last active LabImage editor: a click zooms in
 * at the clicked point, a click with Shift zooms out.
 */
public class LICommandHandlerZoomTool extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		ZoomManager zoomManager = LICommandHandlerZoomIn.getZoomManager();
		if (editor != null && editor.getEditDomain() != null && zoomManager != null) {
			editor.getEditDomain().setActiveTool(new ZoomTool(zoomManager));
		}
		return null;
	}

	/** Zooms in (out with Shift) at the clicked point and keeps that point under the mouse. */
	static class ZoomTool extends AbstractTool {

		private final ZoomManager zoomManager;

		ZoomTool(ZoomManager zoomManager) {
			this.zoomManager = zoomManager;
			setDefaultCursor(SharedCursors.CROSS);
		}

		@Override
		protected String getCommandName() {
			return RequestConstants.REQ_SELECTION;
		}

		@Override
		protected boolean handleButtonUp(int button) {
			if (button != 1) {
				return false;
			}
			Point mouse = getLocation();
			Point view = zoomManager.getViewport().getViewLocation();
			double oldZoom = zoomManager.getZoom();
			Point diagramPoint = new Point((int) Math.round((view.x + mouse.x) / oldZoom),
					(int) Math.round((view.y + mouse.y) / oldZoom));
			boolean out = getCurrentInput().isShiftKeyDown();
			if (out && zoomManager.canZoomOut()) {
				zoomManager.zoomOut();
			} else if (!out && zoomManager.canZoomIn()) {
				zoomManager.zoomIn();
			}
			double newZoom = zoomManager.getZoom();
			Dimension offset = new Dimension(mouse.x, mouse.y);
			zoomManager.setViewLocation(new Point((int) Math.round(diagramPoint.x * newZoom) - offset.width,
					(int) Math.round(diagramPoint.y * newZoom) - offset.height));
			return true;
		}
	}
}
