/*
 * Saves a check button's state in the plug-in preference store under checkPreferenceKey and then
 * rebuilds the tab's display images. Unlike the column and display-mode listeners it fires no
 * property change, so only this tab reacts to the click.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.Activator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class PreferenceCheckListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private static final String checkPreferenceKey;

	static {
		// The preference key is stored XOR-encoded
		int[] key = {93, 102, 9, 70, 117};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		checkPreferenceKey = new String(chars).intern();
	}

	PreferenceCheckListener(ProjectComparisonTab tab) {
		this.tab = tab;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		Activator.getDefault().getPreferenceStore().setValue(
				checkPreferenceKey,
				((Button) e.widget).getSelection());
		tab.refreshDisplayImages();
	}
}
