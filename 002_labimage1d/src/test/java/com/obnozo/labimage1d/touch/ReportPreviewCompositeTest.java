/*
 * A three-page, empty JasperPrint is shown in the touch preview inside a throw-away shell. The
 * test swipes by sending only mouse-down and mouse-up events to the viewer's control and reads the
 * page index after each swipe. The shell is disposed in finally.
 */
package com.obnozo.labimage1d.touch;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.touch.preference.LabImage1dTouchProcess;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The touch report preview: it shows the report and turns its pages by swiping. */
public class ReportPreviewCompositeTest {

	@Test
	public void swipingTurnsThePages() {
		// The pages are empty; only the page size and the page count are needed by the viewer.
		JasperPrint report = new JasperPrint();
		report.setPageWidth(200);
		report.setPageHeight(280);
		for (int i = 0; i < 3; i++)
			report.addPage(new JRBasePrintPage());
		Shell shell = new Shell();
		try {
			ReportPreviewComposite preview = new ReportPreviewComposite(shell, new LabImage1dTouchProcess(), report);
			assertEquals("the report is shown", 3, preview.viewer.getPageCount());
			Control page = preview.viewer.getControl();

			// From x 150 to x 20 is a move of 130 pixels to the left, which turns from page 0 to
			// page 1.
			swipe(page, 150, 20);
			assertEquals("a swipe to the left shows the next page", 1, preview.viewer.getPageIndex());
			// Two more left swipes from index 1: the first reaches 2, the last page, and the
			// second has no page to go to, so the index stays at 2.
			swipe(page, 150, 20);
			swipe(page, 150, 20);
			assertEquals("no page after the last", 2, preview.viewer.getPageIndex());
			// A move of 130 pixels to the right, from 20 to 150, goes back from index 2 to 1.
			swipe(page, 20, 150);
			assertEquals("a swipe to the right shows the previous page", 1, preview.viewer.getPageIndex());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Button 1 goes down at fromX and up at toX on row 40, with no move events in between, so the
	 * preview has to judge the swipe from those two positions alone.
	 */
	private static void swipe(Control control, int fromX, int toX) {
		Event down = new Event();
		down.button = 1;
		down.x = fromX;
		down.y = 40;
		control.notifyListeners(SWT.MouseDown, down);
		Event up = new Event();
		up.button = 1;
		up.x = toX;
		up.y = 40;
		control.notifyListeners(SWT.MouseUp, up);
	}
}
