/*
 * Edits image-size and measurement preferences in the plug-in store. The page has integer width
 * and height fields, a combo offering two labelled options, and a decimal field. All preference
 * keys come from a table decoded once at class load, and the values the combo stores are entries
 * of that same table.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.preferences.external.LIDoubleFieldEditor;
import com.obnozo.labimage1d.Activator;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferencepage for Imagesize.
 */
public class ImageSizePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Indices used below: 0 is the combo key, 1 is height, 2 is width, 3 and 4 are the values the
	 * combo stores, and 5 is the decimal field.
	 */
	private static final String preferenceKeys[] = new String[] { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
		};
	
	/**
	 * Default Constructor.
	 * 
	 */
	public ImageSizePreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			// Same position-modulo-5 XOR as the other pages, but with its own masks; for example,
			// position 4 uses 121.
			switch (pos % 5) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 106;
				break;
			default:
				mask = 121;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createFieldEditors() {
		// The last argument caps input at 4 characters, so at most 9999 can be typed.
		// IntegerFieldEditor also refuses non-integer text before saving.
		addField(new IntegerFieldEditor(preferenceKeys[2], Messages.GeneralProjectWizardPage_widthLabel,
				getFieldEditorParent(), 4));
		
		addField(new IntegerFieldEditor(preferenceKeys[1], Messages.GeneralProjectWizardPage_heightLabel,
				getFieldEditorParent(), 4));
	
		// Each row is {label, stored value}. Only the stored value is written to the preference,
		// so it stays the same whatever language the labels are shown in.
		addField(new ComboFieldEditor(
				preferenceKeys[0],
				com.obnozo.labimage.core.helper.external.Messages.Measure+"", new String[][] {
					{com.obnozo.labimage1d.external.Messages.Rf, preferenceKeys[3]},
					{com.obnozo.labimage1d.external.Messages.GlpLog1DElementDeleteCommand_mw, preferenceKeys[4]}
				}, getFieldEditorParent()));
		// Appending "" turns the label into a String, giving "null" rather than null if the
		// message is missing.
		addField(new LIDoubleFieldEditor(preferenceKeys[5],com.obnozo.labimage1d.external.Messages.PreferencePage1dDendrogram_3+"",getFieldEditorParent()));
	}

	/**
	 * Initializes preference page.
	 * 
	 * @param workbench workbench
	 * 
	 */
	public void init(IWorkbench workbench) {
	}
}
