// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.editparts.ZoomManager;

/** Zooms the last active LabImage editor out by one zoom level. */
public class LICommandHandlerZoomOut extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ZoomManager zoomManager = LICommandHandlerZoomIn.getZoomManager();
		if (zoomManager != null && zoomManager.canZoomOut()) {
			zoomManager.zoomOut();
		}
		return null;
	}
}
