/*
 * On each edit, stores a Text field's contents as an Entry's first value, then colors the field by
 * whether entry.getValue() parses as a double.
 */
package com.obnozo.labimage1d.metadata;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class FirstValueTextListener implements ModifyListener {

	private final SettingsDialog.Entry entry;
	
	FirstValueTextListener(SettingsDialog dialog, SettingsDialog.Entry entry) {
		super();
		this.entry = entry;
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		entry.setFirstValue(((Text)e.getSource()).getText());		
		boolean number;
		try {
			Double.parseDouble(entry.getValue());
			number = true;
		}
		catch(NumberFormatException ex) {
			number = false;
		}
		// A parsable value turns the text black and stops there only while SettingsDialog.guard is
		// zero; otherwise, and on any parse failure such as "abc" or an empty field, the text ends
		// red.
		if (number) {
			((Text)e.getSource()).setForeground(ColorConstants.black);
			if (SettingsDialog.guard == 0)
				return;
		}
		((Text)e.getSource()).setForeground(ColorConstants.red);
	}
}
