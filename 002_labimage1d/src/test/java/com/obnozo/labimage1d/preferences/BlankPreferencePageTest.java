/*
 * Opens the workbench preference dialog on the 1D root page without blocking and checks that it
 * shows a built blank page. It then creates each page under that root and expects ten distinct
 * page classes, among them the colour and touch pages.
 */
package com.obnozo.labimage1d.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The blank page is the root of the 1D pages in the workbench's preference dialog. */
public class BlankPreferencePageTest {

	private static final String ROOT_ID = "com.obnozo.labimage1d.preferences";

	@Test
	public void blankPageIsTheCategoryOfTheOtherPages() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ROOT_ID, null, null);
		// Without this, open would wait for the dialog to close and the checks would never run.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertTrue("the dialog shows the blank page: " + dialog.getSelectedPage(),
					dialog.getSelectedPage() instanceof BlankPreferencePage);
			assertTrue("the page has its control", ((BlankPreferencePage) dialog.getSelectedPage()).getControl() != null);

			IPreferenceNode root = PlatformUI.getWorkbench().getPreferenceManager().find(ROOT_ID);
			Set<String> pages = new HashSet<String>();
			for (IPreferenceNode node : root.getSubNodes()) {
				// A node's page exists only after createPage, so getPage would give null
				// otherwise.
				node.createPage();
				pages.add(node.getPage().getClass().getSimpleName());
			}
			// The set counts a page class that appears twice only once.
			assertEquals(pages.toString(), 10, pages.size());
			assertTrue(pages.contains("ColorPreferencePage"));
			assertTrue(pages.contains("Touch1dPreferencePage"));
		} finally {
			dialog.close();
		}
	}
}
