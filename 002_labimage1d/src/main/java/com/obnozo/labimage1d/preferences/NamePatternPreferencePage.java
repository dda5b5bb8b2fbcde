/*
 * Offers three free-text fields for the name patterns of regions, lanes and bands, each bound to
 * an AppSettings key in the plug-in preference store. Loading, checking and saving are all done by
 * the inherited field-editor page; the class only wires up the store, the description and the
 * editors.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for name pattern.
 */
public class NamePatternPreferencePage 
	extends FieldEditorPreferencePage 
	implements IWorkbenchPreferencePage {
	
	/**
	 * Creates a new Instance.
	 */
	public NamePatternPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// Setting the store in the constructor makes the editors created later read from and write
		// to the plug-in's store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.NamePatternPreferences_pageDescription);
	}

	/** {@inheritDoc} */
	@Override
	public void createFieldEditors() {	           
        // StringFieldEditor accepts empty text by default, so a blank pattern can be saved.
        addField(new StringFieldEditor(
     		   AppSettings.ROI_NAME_PATTERN, 
     		   Messages.NamePatternPreferences_roiPatternLabel, 
     		   getFieldEditorParent()));
        
        addField(new StringFieldEditor(
    		   AppSettings.LANE_NAME_PATTERN, 
    		   Messages.NamePatternPreferences_lanePatternLabel, 
    		   getFieldEditorParent()));
        
        addField(new StringFieldEditor(
    		   AppSettings.BAND_NAME_PATTERN, 
    		   Messages.NamePatternPreferences_bandPatternLabel, 
    		   getFieldEditorParent()));
        
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
		
	}

}
