// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.preferences.external;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for a decimal preference: the text must be a number; it is stored with the store's double setter.
 */
public class LIDoubleFieldEditor extends StringFieldEditor {

	public LIDoubleFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		setEmptyStringAllowed(false);
		setErrorMessage(labelText);
	}

	@Override
	protected boolean doCheckState() {
		try {
			Double.parseDouble(getStringValue().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void doLoad() {
		if (getTextControl() != null) {
			getTextControl().setText(String.valueOf(getPreferenceStore().getDouble(getPreferenceName())));
		}
	}

	@Override
	protected void doLoadDefault() {
		if (getTextControl() != null) {
			getTextControl().setText(String.valueOf(getPreferenceStore().getDefaultDouble(getPreferenceName())));
		}
		valueChanged();
	}

	@Override
	protected void doStore() {
		try {
			getPreferenceStore().setValue(getPreferenceName(), Double.parseDouble(getStringValue().trim()));
		} catch (NumberFormatException e) {
			// an invalid value is not stored; isValid() keeps the page from finishing
		}
	}
}
