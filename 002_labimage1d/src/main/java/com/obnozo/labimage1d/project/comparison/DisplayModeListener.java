/*
 * Handles the display-mode check button. The new selection is written to the preference store
 * under the first key. The tab's display images are then rebuilt. Finally a property change is
 * fired through the comparison dialog singleton, carrying the selection as a Boolean source and
 * the second key as property name.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DisplayModeListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private static final String[] displayModeKeys;

	static {
		// The keys are stored XOR-encoded
		int[] key = {58, 17, 84, 80, 79};
		String[] encoded = {"", ""};
		displayModeKeys = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= key[i % 5];
			}
			displayModeKeys[index] = new String(chars).intern();
		}
	}

	DisplayModeListener(ProjectComparisonTab tab) {
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Activator.getDefault().getPreferenceStore().setValue(
				displayModeKeys[0],
				((Button) e.widget).getSelection());
		// The store is written first, so both the refresh and the notification run after it holds
		// the new state.
		tab.refreshDisplayImages();
		LIDialog1dProjectComparison.getInstance().firePropertyChange(
				new PropertyChangeEvent(((Button) e.widget).getSelection(), 
						displayModeKeys[1], null, null));
	}
}
