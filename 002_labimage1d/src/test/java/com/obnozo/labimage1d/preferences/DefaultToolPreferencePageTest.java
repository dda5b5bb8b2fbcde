package com.obnozo.labimage1d.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

/** The default tool chosen on the page is kept in the workflow tool registry's store and shown again. */
public class DefaultToolPreferencePageTest {

	/**
	 * Collects radios depth-first in widget order; the indices used below depend on this order.
	 */
	static List<Button> radios(Control control, List<Button> found) {
		if (control instanceof Button && (control.getStyle() & SWT.RADIO) != 0)
			found.add((Button) control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				radios(child, found);
		return found;
	}

	@Test
	public void chosenDefaultToolIsStoredAndShownAgain() {
		IPreferenceStore store = LIWorkflowToolRegistry.getInstance().getPreferenceStore();
		// Starting from false makes the normalization group show none.
		store.setValue(AppSettings.REMOVE_NORM_KEY, false);
		DefaultToolPreferencePage page = new DefaultToolPreferencePage();
		PreferenceDialog dialog = PreferencePagesTest.show(page);
		List<Button> radios = radios(page.getControl().getParent(), new ArrayList<Button>());
		// six groups: none + 4 lane tools, none + 2 band tools, none + 2 Rf, none + 2 MW, none + 3 quantification, none + 2 normalization
		assertEquals(21, radios.size());
		// The groups hold 5 + 3 + 3 + 3 + 4 + 3 = 21 radios; normalization is the last three, 18
		// to 20, with none at 18.
		Button noneNorm = radios.get(18);
		Button removeNorm = radios.get(20);
		assertTrue("nothing stored: the group shows none", noneNorm.getSelection());
		// "remove normalization", the last tool of the normalization group (the keys are blanked: it is written last)
		noneNorm.setSelection(false);
		// A radio set from code does not clear the others in its group as a click does, so none is
		// cleared by hand above.
		removeNorm.setSelection(true);
		assertTrue(page.performOk());
		dialog.close();

		assertTrue(store.getBoolean(AppSettings.REMOVE_NORM_KEY));
		page = new DefaultToolPreferencePage();
		dialog = PreferencePagesTest.show(page);
		radios = radios(page.getControl().getParent(), new ArrayList<Button>());
		assertTrue("the stored tool is shown", radios.get(20).getSelection());
		assertFalse(radios.get(18).getSelection());
		dialog.close();
		// Put back, so other tests reading the key start from false.
		store.setValue(AppSettings.REMOVE_NORM_KEY, false);
	}
}
