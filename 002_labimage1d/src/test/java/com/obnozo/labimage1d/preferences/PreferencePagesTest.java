package com.obnozo.labimage1d.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Preference pages shown in a preference dialog, as the workbench shows them. */
public class PreferencePagesTest {

	/** Shows the page as the only page of a preference dialog; the caller closes the dialog. */
	static PreferenceDialog show(PreferencePage page) {
		// A manager of its own with one node, so the dialog shows only this page.
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("page", page));
		PreferenceDialog dialog = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		// Non-blocking, so the caller can work on the page and close the dialog itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The control exists only once the dialog has created the page.
		assertTrue("page shown", page.getControl() != null && !page.getControl().isDisposed());
		return dialog;
	}

	/**
	 * Depth-first, in widget order; "the last check box" in the tests below relies on this order.
	 */
	static List<Button> checkBoxes(Control control, List<Button> found) {
		if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
			found.add((Button) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				checkBoxes(child, found);
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	static List<FieldEditor> fieldEditors(FieldEditorPreferencePage page) throws Exception {
		// The editor list is a private field of FieldEditorPreferencePage, read by reflection; it
		// is filled only once the page is shown, in the order the editors were added.
		Field fields = FieldEditorPreferencePage.class.getDeclaredField("fields");
		fields.setAccessible(true);
		return (List<FieldEditor>) fields.get(page);
	}

	/** The value columns of the band and lane tables can only be chosen with feature 14 (TABLE_VALUES). */
	@Test
	public void bandTableValueColumnsNeedTheTableValuesFeature() {
		BandPropertyPreferencePage page = new BandPropertyPreferencePage();
		PreferenceDialog dialog = show(page);
		List<Button> boxes = checkBoxes(page.getControl(), new ArrayList<>());
		int disabled = 0;
		for (Button box : boxes) {
			// Counts the boxes the page has turned off.
			disabled += box.isEnabled() ? 0 : 1;
		}
		assertEquals(19, boxes.size());
		// 19 boxes, of which 9 are value columns and 10 stay enabled.
		assertEquals("the licence manager refuses feature 14", 9, disabled);
		dialog.close();
	}

	/** A colour chosen on the page reaches the colour registry the edit parts draw with. */
	@Test
	public void chosenColourReachesTheColourRegistry() throws Exception {
		ColorPreferencePage page = new ColorPreferencePage();
		PreferenceDialog dialog = show(page);
		List<FieldEditor> editors = fieldEditors(page);
		assertEquals(17, editors.size());
		RGB rgb = new RGB(12, 34, 56);
		// the grimace line colour, the page's last editor
		((ColorFieldEditor) editors.get(editors.size() - 1)).getColorSelector().setColorValue(rgb);

		assertTrue(page.performOk());
		dialog.close();

		// The key the page writes is the one the colour registry is read with.
		assertEquals(rgb, JFaceResources.getColorRegistry().getRGB(AppSettings.COLOR_GRIMACE_LINE));
	}

	/** The tool behaviour is written into the workflow tool registry's store. */
	@Test
	public void toolBehaviourIsStoredInTheWorkflowToolRegistry() {
		ToolBehaviorPreferencePage page = new ToolBehaviorPreferencePage();
		PreferenceDialog dialog = show(page);
		List<Button> boxes = checkBoxes(page.getControl(), new ArrayList<>());
		assertEquals(15, boxes.size());
		// "remove normalization", the page's last check box
		boolean chosen = !LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(AppSettings.REMOVE_NORM_KEY);
		boxes.get(boxes.size() - 1).setSelection(chosen);

		assertTrue(page.performOk());
		dialog.close();

		assertEquals(chosen, LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(AppSettings.REMOVE_NORM_KEY));
	}
}
