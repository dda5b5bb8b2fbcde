// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A boolean preference shown as a check box with its label beside it.
 */
public class CheckBoxFieldEditor extends FieldEditor {

	private Button checkbox;

	public CheckBoxFieldEditor(String name, String labelText, Composite parent) {
		init(name, labelText);
		createControl(parent);
	}

	public Button getCheckbox() {
		return checkbox;
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) checkbox.getLayoutData()).horizontalSpan = numColumns;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		checkbox = new Button(parent, SWT.CHECK);
		checkbox.setText(getLabelText() == null ? "" : getLabelText()); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = numColumns;
		checkbox.setLayoutData(data);
	}

	protected void doLoad() {
		if (checkbox != null)
			checkbox.setSelection(getPreferenceStore().getBoolean(getPreferenceName()));
	}

	protected void doLoadDefault() {
		if (checkbox != null)
			checkbox.setSelection(getPreferenceStore().getDefaultBoolean(getPreferenceName()));
	}

	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), checkbox.getSelection());
	}

	public int getNumberOfControls() {
		return 1;
	}

	public void setEnabled(boolean enabled, Composite parent) {
		checkbox.setEnabled(enabled);
	}
}
