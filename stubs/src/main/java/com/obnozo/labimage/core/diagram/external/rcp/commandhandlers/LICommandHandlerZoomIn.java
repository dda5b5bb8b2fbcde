// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.editparts.ZoomManager;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/** Zooms the last active LabImage editor in by one zoom level. */
public class LICommandHandlerZoomIn extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ZoomManager zoomManager = getZoomManager();
		if (zoomManager != null && zoomManager.canZoomIn()) {
			zoomManager.zoomIn();
		}
		return null;
	}

	/** The zoom manager of the last active LabImage editor, or null. */
	static ZoomManager getZoomManager() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		return editor == null ? null : editor.getAdapter(ZoomManager.class);
	}
}
