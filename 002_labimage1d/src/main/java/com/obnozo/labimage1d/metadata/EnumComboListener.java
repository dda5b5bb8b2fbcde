/*
 * Sets an Entry's Kind from a combo by using the selected index straight into
 * SettingsDialog.Kind.values(), so the combo items must follow the enum's declaration order.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class EnumComboListener extends SelectionAdapter {

	private final SettingsDialog.Entry entry;
	
	EnumComboListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.entry = entry;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		entry.setKind(SettingsDialog.Kind.values()[((Combo)e.getSource()).getSelectionIndex()]);
	}
}
