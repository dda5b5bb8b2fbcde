package com.obnozo.labimage1d.touch;

import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Group;

/**
 * A custom field editor that allows the user to enter a list of integer values
 * separated by a semicolon
 */
class IntegerListFieldEditor extends StringFieldEditor {

	public IntegerListFieldEditor(String name, String labelText, Group group) {
		super(name, labelText, group);
	}

	@Override
	protected boolean checkState() {
		for (String value : getTextControl().getText().split(";")) {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// there is an invalid value
				showErrorMessage(Messages.Error);
				return false;
			}
		}
		return super.checkState();
	}
	
}
