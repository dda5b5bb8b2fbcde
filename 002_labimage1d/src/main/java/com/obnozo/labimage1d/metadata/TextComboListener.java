package com.obnozo.labimage1d.metadata;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class TextComboListener extends SelectionAdapter {

	private final SettingsDialog.Entry entry;
	
	TextComboListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.entry = entry;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		entry.setText(((Combo)e.getSource()).getText());
	}
}
