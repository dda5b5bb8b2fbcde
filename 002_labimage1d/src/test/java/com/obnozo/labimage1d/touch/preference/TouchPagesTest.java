/*
 * Tests the touch page flow: openOptions builds the start view in a shell, shows the intro page
 * for LabImage1dTouchProcess, and goes on to the options page. One test touches the options canvas
 * to select a band and then removes it with the remove button held. The other sets the marker step
 * preference and the static export count and checks which page follows the options page. Shared
 * state (the preference value and ReportTouch.exportCount) is saved first and restored in finally,
 * together with disposing the shell and closing the editor.
 */
package com.obnozo.labimage1d.touch.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The touch pages: the intro page leads to the options page, where lanes and bands are selected and removed by touch,
 * and which leads to the marker step when that is set.
 */
public class TouchPagesTest {

	@Test
	public void introLeadsToOptionsWhereTouchSelectsAndRemoves() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Shell shell = new Shell();
		try {
			// The bands are at 33 and 113; index 0 is the one at 33, and the band part's parent is
			// its lane part.
			BandEditPart band = GelProjects.addBands(editor, GelProjects.addGelLane(editor), 33, 113)[0];
			Lane1dArea laneArea = GelProjects.element((EditPart) band.getParent());
			OptionsTouch options = openOptions(shell);

			options.getCanvas().handleTouch(new Point(37, 33));
			assertSame("a touch selects the band", band, options.getCanvas().getSelectedEditPart());

			// Index 2 of the four bottom buttons is the remove button. Pressing it switches the
			// next touch from selecting to removing.
			Composite buttons = findButtons(shell);
			Event touch = new Event();
			touch.button = 1;
			buttons.getChildren()[2].notifyListeners(SWT.MouseDown, touch);
			buttons.getChildren()[2].notifyListeners(SWT.MouseUp, touch);
			// The same point as before, now with removal active, so two bands become one.
			options.getCanvas().handleTouch(new Point(37, 33));
			GelProjects.spin();
			assertEquals("with the remove button down a touch removes the band", 1, laneArea.getChildren().size());
		} finally {
			shell.dispose();
			GelProjects.close(editor);
		}
	}

	@Test
	public void optionsLeadToTheMarkerStepAfterAnExport() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Shell shell = new Shell();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// the marker step's key: the process id and a blanked suffix (the quantification step's is blanked too)
		String markerKey = new LabImage1dTouchProcess().getId();
		// Saved so that finally can put the user's preference back.
		String marker = store.getString(markerKey);
		// A static counter shared across the process, so it is saved and restored like the
		// preference.
		int exportCount = ReportTouch.exportCount;
		try {
			OptionsTouch options = openOptions(shell);
			Composite main = LIStartViewTouch.getMainComposite();
			// Both are set after openOptions, so the intro and options pages are built with the
			// old values.
			store.setValue(markerKey, true);
			ReportTouch.exportCount = 1;

			// The options page replaces the main composite's content with a single page, which
			// must be the marker step.
			options.nextComposite();
			assertEquals(1, main.getChildren().length);
			assertTrue("the marker step follows: " + main.getChildren()[0], main.getChildren()[0] instanceof DrawerProcessTouch);
		} finally {
			ReportTouch.exportCount = exportCount;
			store.setValue(markerKey, marker);
			shell.dispose();
			GelProjects.close(editor);
		}
	}

	/** Opens the start view in the shell and goes from its intro page on to the options page. */
	private static OptionsTouch openOptions(Shell shell) {
		// The start view creates the shared main composite that getMainComposite returns from then
		// on; the intro page is then placed into it.
		new LIStartViewTouch().createPartControl(shell);
		Composite main = LIStartViewTouch.getMainComposite();
		StartIntroTouch intro = new StartIntroTouch(main, new LabImage1dTouchProcess());
		LIStartViewTouch.updateMainComposite(intro);

		// handleFirst swaps the intro for the options page; spinning lets that swap finish before
		// the main composite is checked.
		intro.handleFirst();
		GelProjects.spin();
		assertEquals(1, main.getChildren().length);
		assertTrue("the options page follows the intro", main.getChildren()[0] instanceof OptionsTouch);
		return (OptionsTouch) main.getChildren()[0];
	}

	/** The bottom buttons of the options page: back, add, remove, next. */
	private static Composite findButtons(Composite parent) {
		// Depth-first search that returns the first composite whose children are exactly four
		// LIButtonTouch controls.
		Control[] children = parent.getChildren();
		if (children.length == 4) {
			boolean buttons = true;
			for (Control child : children)
				buttons &= child instanceof LIButtonTouch;
			if (buttons)
				return parent;
		}
		for (Control child : children) {
			// Touch buttons are skipped as containers even though they are composites, so the
			// search never descends into a button.
			if (child instanceof Composite && !(child instanceof LIButtonTouch)) {
				Composite found = findButtons((Composite) child);
				if (found != null)
					return found;
			}
		}
		// Null when no composite in the tree matches; the caller would then fail with a
		// NullPointerException.
		return null;
	}
}
