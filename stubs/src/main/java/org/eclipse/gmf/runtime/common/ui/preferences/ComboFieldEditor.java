// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.ui.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A preference chosen from a read-only combo box; the preference holds the index of the chosen entry.
 */
public class ComboFieldEditor extends FieldEditor {

	private Combo combo;

	public ComboFieldEditor(String name, String labelText, Composite parent) {
		init(name, labelText);
		createControl(parent);
	}

	public Combo getComboControl() {
		return combo;
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) combo.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData());
		combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = numColumns - 1;
		combo.setLayoutData(data);
	}

	protected void doLoad() {
		select(getPreferenceStore().getInt(getPreferenceName()));
	}

	protected void doLoadDefault() {
		select(getPreferenceStore().getDefaultInt(getPreferenceName()));
	}

	private void select(int index) {
		if (combo != null && index >= 0 && index < combo.getItemCount())
			combo.select(index);
	}

	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), combo.getSelectionIndex());
	}

	public int getNumberOfControls() {
		return 2;
	}
}
