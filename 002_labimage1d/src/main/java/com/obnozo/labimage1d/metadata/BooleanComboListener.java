/*
 * Turns a combo selection into an Entry's boolean: index 0 sets true, and any other index,
 * including -1 when nothing is selected, sets false.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class BooleanComboListener extends SelectionAdapter {

	private final SettingsDialog.Entry entry;
	
	BooleanComboListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.entry = entry;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		entry.setBoolean(((Combo)e.getSource()).getSelectionIndex() == 0 ? true : false); 
	}
}
