/*
 * Tests the touch lane canvas, its lane and band visibility panel, and the lane chart panel, each
 * built in a new Shell. The canvas tests open a gel project with one lane holding bands at 33 and
 * 113, and dispose the shell and close the editor in finally. The touch helper presses and
 * releases mouse button 1 on a control through its listeners.
 */
package com.obnozo.labimage1d.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch;

import datamodel1d.Lane1dArea;

import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The touch lane canvas (selecting and removing lanes and bands by a touched point), its visibility panel and the
 * lane chart panel.
 */
public class TouchCanvasTest {

	@Test
	public void selectsAndRemovesTheTouchedElement() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Shell shell = new Shell();
		try {
			LaneEditPart lane = GelProjects.addGelLane(editor);
			// addBands returns the parts in the order of the given positions, so index 0 is the
			// band at 33.
			BandEditPart band = GelProjects.addBands(editor, lane, 33, 113)[0];
			Lane1dArea laneArea = GelProjects.element(lane);
			LICanvasSwt1dTouch canvas = new LICanvasSwt1dTouch(shell, editor.getProject());

			// (37, 33) lies on the first band, (37, 90) in the lane but on no band, and (2, 2)
			// outside the ROI. Each call replaces the previous selection.
			canvas.selectElement(new Point(37, 33));
			assertSame("the touched band is selected", band, canvas.getSelectedEditPart());
			canvas.selectElement(new Point(37, 90));
			assertSame("the touched lane is selected", lane, canvas.getSelectedEditPart());
			canvas.selectElement(new Point(2, 2));
			assertNull("nothing selected outside the ROI", canvas.getSelectedEditPart());

			// One of the two bands is left after the removal.
			canvas.removeElement(new Point(37, 33));
			GelProjects.spin();
			assertEquals("the touched band is removed", 1, laneArea.getChildren().size());
			assertFalse(laneArea.getChildren().contains(((Node) band.getModel()).getElement()));
		} finally {
			shell.dispose();
			GelProjects.close(editor);
		}
	}

	@Test
	public void visibilityPanelHidesLanesAndBands() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Shell shell = new Shell();
		try {
			LICanvasSwt1dTouch canvas = new LICanvasSwt1dTouch(shell, editor.getProject());
			// The panel's buttons are its grandchildren; any other control there fails the cast,
			// and exactly two are expected.
			LaneBandVisibilityPanel panel = new LaneBandVisibilityPanel(shell, canvas);
			java.util.List<LIButtonTouch> buttons = new java.util.ArrayList<LIButtonTouch>();
			for (Control child : panel.getChildren())
				for (Control control : ((org.eclipse.swt.widgets.Composite) child).getChildren())
					buttons.add((LIButtonTouch) control);
			assertEquals(2, buttons.size());

			// Each touch toggles one flag: button 0 lanes, button 1 bands. The third touch shows
			// the lanes again while the bands stay hidden.
			touch(buttons.get(0));
			assertTrue("lanes hidden", canvas.isHideLanes());
			assertFalse(canvas.isHideBands());
			touch(buttons.get(1));
			assertTrue("bands hidden", canvas.isHideBands());
			touch(buttons.get(0));
			assertFalse("lanes shown again", canvas.isHideLanes());
		} finally {
			shell.dispose();
			GelProjects.close(editor);
		}
	}

	@Test
	public void laneChartPanelIsDisposedOnce() {
		Shell shell = new Shell();
		try {
			// A one-element array, because the anonymous subclass cannot assign a local variable.
			final int[] disposals = new int[1];
			// Overrides dispose only to count its calls before passing them on.
			LaneChartPanel panel = new LaneChartPanel(shell, "", false) {
				@Override
				public void dispose() {
					disposals[0]++;
					super.dispose();
				}
			};
			panel.dispose();
			// A second call would come from a dispose listener that calls dispose again.
			assertEquals("its dispose listener does not dispose it again", 1, disposals[0]);
			assertTrue(panel.isDisposed());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Sends MouseDown and then MouseUp, with button 1 set, straight to the control's listeners; no
	 * real pointer or focus is needed.
	 */
	private static void touch(Control control) {
		Event event = new Event();
		event.button = 1;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
	}
}
