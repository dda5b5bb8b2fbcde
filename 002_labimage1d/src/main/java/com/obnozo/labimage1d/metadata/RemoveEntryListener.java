/*
 * Removes its own Entry from the dialog's entry list on selection and rebuilds the rows.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveEntryListener extends SelectionAdapter {

	private final SettingsDialog dialog;
	private final SettingsDialog.Entry entry;
	
	RemoveEntryListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.dialog = dialog;
		this.entry = entry;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// List.remove(Object) matches by equals and drops only the first match.
		dialog.entries.remove(entry);
		dialog.refreshEntries();
	}
}
