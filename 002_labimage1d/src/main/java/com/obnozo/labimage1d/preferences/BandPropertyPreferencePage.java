/*
 * Builds a grid of checkboxes, each toggling one boolean preference in the plug-in's preference
 * store. Each checkbox is keyed by an entry of a string table that is decoded once when the class
 * loads. createFieldEditors takes the keys from that table in a fixed display order, not table
 * order, and pairs each one with a label. Several checkboxes are greyed out when the licence query
 * reports the feature as not licensed, while the rest stay editable. Loading and saving are left
 * to the inherited field-editor machinery, so the only state this class holds is the key table.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for band properties.
 */
public class BandPropertyPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Nineteen keys, indexed 0 to 18. createFieldEditors uses each index exactly once, so
	 * reordering or removing an entry silently changes which preference a checkbox reads and
	 * writes.
	 */
	private static final String preferenceKeys[] = new String[] { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
		};

	public BandPropertyPreferencePage() {		
		// GRID lays each label and its control out in columns.
		super(FieldEditorPreferencePage.GRID);
		// The store must be set here, before createFieldEditors runs, so the editors load from and
		// save to the plug-in's store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PageDescription);
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		// Works on a copy of the characters, so the argument string is left unchanged.
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			// Each character gets one of five masks chosen by its position modulo 5. For example,
			// position 7 gives 7 % 5 = 2 and uses mask 83, and the cycle repeats every five
			// characters.
			switch (pos % 5) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 93;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 121;
				break;
			default:
				mask = 60;
				break;
			}
			// XOR with the same mask is its own inverse, so feeding the result back through decode
			// restores the input.
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		// intern() returns the pooled instance, so equal decoded keys share one String object.
		return new String(chars).intern();
	}

	public void createFieldEditors() {
		addField(new BooleanFieldEditor(preferenceKeys[8],Messages.PropertyLabel_bandNo, getFieldEditorParent()));
		addField(new BooleanFieldEditor(preferenceKeys[1],Messages.BandNameLabel, getFieldEditorParent()));
		addField(new BooleanFieldEditor(preferenceKeys[13],Messages.Rf, getFieldEditorParent()));
		addField(new BooleanFieldEditor(preferenceKeys[6],Messages.PropertyLabel_bandArea, getFieldEditorParent()));
		addField(new BooleanFieldEditor(preferenceKeys[2],Messages.PropertyLabel_bandCoords, getFieldEditorParent()));
		addField(new BooleanFieldEditor(preferenceKeys[5],Messages.PropertyLabel_bandMw, getFieldEditorParent()));		
		// temp is reused for each option that also goes through the licence check. It is added
		// before the check, so a locked option is still shown, only disabled.
		BooleanFieldEditor temp =new BooleanFieldEditor(preferenceKeys[11],Messages.PropertyLabel_bandVolBg, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		addField(new BooleanFieldEditor(preferenceKeys[4],Messages.PropertyLabel_bandVolume, getFieldEditorParent()));		
		temp = new BooleanFieldEditor(preferenceKeys[16],Messages.PropertyLabel_bgVolume, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		temp = new BooleanFieldEditor(preferenceKeys[15],Messages.PropertyLabel_portionLane, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		addField(new BooleanFieldEditor(preferenceKeys[18],Messages.PropertyLabel_portionBands, getFieldEditorParent()));		
		temp = new BooleanFieldEditor(preferenceKeys[14],Messages.PropertyLabel_peakAndBg, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		temp =new BooleanFieldEditor(preferenceKeys[0],Messages.LanePropertySection_1, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		temp =new BooleanFieldEditor(preferenceKeys[3],Messages.Peak, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		addField(new BooleanFieldEditor(preferenceKeys[7],Messages.LaneTablePreferences_bandCalVolLabel, getFieldEditorParent()));		
		temp =new BooleanFieldEditor(preferenceKeys[9],Messages.LaneTablePreferences_bandNormVolLabel, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		temp =new BooleanFieldEditor(preferenceKeys[17],Messages.PropertyLabel_calPortionBands, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		temp =new BooleanFieldEditor(preferenceKeys[10],Messages.PropertyLabel_calPortionLane, getFieldEditorParent());
		addField(temp);
		disableIfUnlicensed(temp);
		addField(new BooleanFieldEditor(preferenceKeys[12],Messages.LaneTablePreferences_0, getFieldEditorParent()));		

	}
	/**
	 * setEnabled takes the parent composite so that both the label and the checkbox are greyed out
	 * together.
	 */
	private void disableIfUnlicensed(BooleanFieldEditor temp){
		if(!isLicensed()){
			temp.setEnabled(false, getFieldEditorParent());
		}
	}
	/**
	 * The licence manager is queried afresh on every call, so building the page runs the query
	 * once per restricted option.
	 */
	private boolean isLicensed(){
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 14);
	}
	/**
	 * No workbench state is needed, because all setup happens in the constructor and
	 * createFieldEditors.
	 */
	public void init(IWorkbench workbench) {}
}
