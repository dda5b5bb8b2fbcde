/*
 * Copies a check button's state into the plug-in preference store under togglePreferenceKey and
 * then asks the owning tab to rebuild every project's display image from its original. No property
 * change is fired, so other listeners of the comparison dialog are not told.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.Activator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class PreferenceToggleListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private static final String togglePreferenceKey;

	static {
		// The preference key is stored XOR-encoded
		int[] key = {16, 20, 22, 98, 35};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		togglePreferenceKey = new String(chars).intern();
	}

	PreferenceToggleListener(ProjectComparisonTab tab) {
		this.tab = tab;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		Activator.getDefault().getPreferenceStore().setValue(
				togglePreferenceKey,
				((Button) e.widget).getSelection());
		tab.refreshDisplayImages();
	}
}
