package com.obnozo.labimage1d.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page without any field editors.
 */
public class BlankPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** {@inheritDoc} */
	public void init(IWorkbench workbench) {}

	@Override
	protected void createFieldEditors() {
		// no field editors on this page
	}	
}
