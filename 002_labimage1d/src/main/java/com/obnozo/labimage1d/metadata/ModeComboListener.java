/*
 * Sets an Entry's Mode from a combo: index 0 picks Mode.MW, and every other index, including -1
 * for no selection, picks Mode.RF.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ModeComboListener extends SelectionAdapter {

	private final SettingsDialog.Entry entry;
	
	ModeComboListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.entry = entry;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		entry.setMode(((Combo)e.getSource()).getSelectionIndex() == 0 ? SettingsDialog.Mode.MW : SettingsDialog.Mode.RF); 
	}
}
