package com.obnozo.labimage1d.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.Activator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * The name pattern and project comparison pages write what is chosen on them into the 1D preference store.
 * (The preference keys are blanked: they are all the empty string at run time, so what a page writes last is kept.)
 */
public class OtherPreferencePagesTest {

	/**
	 * The plugin's own store: what one test writes stays for the next.
	 */
	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

	@Test
	public void namePatternIsStored() throws Exception {
		NamePatternPreferencePage page = new NamePatternPreferencePage();
		PreferenceDialog dialog = PreferencePagesTest.show(page);
		List<FieldEditor> editors = PreferencePagesTest.fieldEditors(page);
		assertEquals("ROI, lane and band patterns", 3, editors.size());
		// the band pattern, written last
		((StringFieldEditor) editors.get(2)).setStringValue("band #");

		assertTrue(page.performOk());
		dialog.close();

		assertEquals("band #", store.getString(AppSettings.BAND_NAME_PATTERN));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void projectComparisonColourAndOptionAreStored() throws Exception {
		// Cleared first, so the true read back below can only come from ticking the box.
		store.setValue("", false);
		ProjectComparisonPreferencePage page = new ProjectComparisonPreferencePage();
		PreferenceDialog dialog = PreferencePagesTest.show(page);
		// The colour rows are a private field, read by reflection; renaming it breaks this test.
		Field field = ProjectComparisonPreferencePage.class.getDeclaredField("colorLabels");
		field.setAccessible(true);
		List<Label> colorLabels = (List<Label>) field.get(page);
		assertEquals("seven colour rows", 7, colorLabels.size());
		List<Button> boxes = PreferencePagesTest.checkBoxes(page.getControl(), new ArrayList<Button>());
		assertEquals(2, boxes.size());

		// the first option is written when it is ticked
		boxes.get(0).setSelection(true);
		// setSelection sends no event, so the page's listener is run by hand; it writes to the
		// store at once, before performOk.
		boxes.get(0).notifyListeners(SWT.Selection, new Event());
		assertTrue(store.getBoolean(""));

		// a colour chosen for the last row (the colour dialog sets the label's background)
		Color chosen = new Color(colorLabels.get(6).getDisplay(), 12, 34, 56);
		colorLabels.get(6).setBackground(chosen);
		assertTrue(page.performOk());
		dialog.close();
		// Disposed only after performOk has read the label's colour.
		chosen.dispose();

		// The last row, index 6, is read back under the key "6".
		assertEquals(new RGB(12, 34, 56), PreferenceConverter.getColor(store, "6"));
	}
}
