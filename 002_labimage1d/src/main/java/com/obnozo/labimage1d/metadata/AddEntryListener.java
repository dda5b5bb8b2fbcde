/*
 * Adds a new Entry to the owning SettingsDialog's entry list on each selection, then has the
 * dialog rebuild its entry rows from that list.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddEntryListener extends SelectionAdapter {

	private final SettingsDialog dialog;

	AddEntryListener(SettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.entries.add(dialog.new Entry());
		dialog.refreshEntries();
	}
}
