/*
 * Drives each zoom command handler in turn and reads the editor's ZoomManager after each one. The
 * steps run in a fixed order that the checks depend on: zoom in and then out must land back on the
 * starting zoom, zooming to the selected ROI comes next, then the zoom is reset to its minimum
 * before fitting, and switching to the zoom tool comes last. Every handler gets an event with no
 * command, parameters, trigger or context. The editor is closed in finally, so a failing check
 * still closes it.
 */
package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ZoomManager;
import org.junit.Test;

/** Zoom in, out, to fit, to the selection, and the zoom tool, on the last editor. */
public class ZoomCommandHandlersTest {

	@Test
	public void zoomTheLastEditor() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);
			ZoomManager zoom = editor.getZoomManager();
			double start = zoom.getZoom();
			new ZoomInCommandHandler().execute(event);
			assertTrue(zoom.getZoom() > start);
			new ZoomOutCommandHandler().execute(event);
			// Zooming out must undo zooming in exactly, up to floating-point rounding.
			assertEquals(start, zoom.getZoom(), 1e-9);

			RoiEditPart roi = GelProjects.addRoi(editor, 20, 20, 40, 30);
			editor.getDiagramGraphicalViewer().select(roi);
			new ZoomToSelectionCommandHandler().execute(event);
			Dimension visible = zoom.getViewport().getClientArea().getSize();
			double toSelection = zoom.getZoom();
			// The ROI is 40 by 30, so a 400 by 300 client area expects about min(10, 10) = 10. A
			// zoom within half of that estimate passes, and so does one capped at the maximum
			// zoom.
			assertTrue("the ROI fills the window: " + toSelection + " " + visible, toSelection > start
					&& Math.abs(Math.min(visible.width / 40.0, visible.height / 30.0) - toSelection) < 0.5 * toSelection
					|| toSelection == zoom.getMaxZoom());

			// Starting from the minimum zoom lets the fit check prove the handler actually raised
			// the zoom.
			zoom.setZoom(zoom.getMinZoom());
			new ZoomFitFullSizeCommandHandler().execute(event);
			double fit = zoom.getZoom();
			// The gel scaled by the fit zoom must fit the visible area, with one pixel allowed for
			// rounding.
			assertTrue("the whole gel fits: " + fit + " " + visible, fit > zoom.getMinZoom()
					&& fit * GelProjects.WIDTH <= visible.width + 1 && fit * GelProjects.HEIGHT <= visible.height + 1);

			Tool before = editor.getEditDomain().getActiveTool();
			new ZoomToolCommandHandler().execute(event);
			assertNotSame(before, editor.getEditDomain().getActiveTool());
			// The new active tool is identified only by "Zoom" appearing in its class name.
			assertTrue(editor.getEditDomain().getActiveTool().getClass().getName().contains("Zoom"));
		} finally {
			GelProjects.close(editor);
		}
	}
}
