/*
 * Works like ColorPreferenceListener, but for the second color label. A mouse release opens a
 * color dialog, and a chosen RGB is saved under highlightPreferenceKey, painted onto the clicked
 * label and followed by a rebuild of the tab's display images. A cancelled dialog ends the method
 * before anything is saved.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

class SecondColorPreferenceListener extends MouseAdapter {
	final ProjectComparisonTab tab;
	private static final String highlightPreferenceKey;

	static {
		// The preference key is stored XOR-encoded
		int[] key = {105, 1, 33, 81, 65};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		highlightPreferenceKey = new String(chars).intern();
	}

	SecondColorPreferenceListener(ProjectComparisonTab tab) {
		this.tab = tab;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		ColorDialog colorDialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		colorDialog.setText(Messages.ProjectComparisonTabOverlay_2);
		RGB chosenColor = colorDialog.open();
		if (chosenColor == null)
			return;

		// The preference is stored before the refresh, so the rebuilt images can use the new
		// color.
		PreferenceConverter.setValue(
					Activator.getDefault().getPreferenceStore(),
					highlightPreferenceKey,
					chosenColor);

		// The event widget is cast to Label, so this listener must only be attached to labels.
		Color sWTRed = new Color(PlatformUI.getWorkbench().getDisplay(), chosenColor);
		((Label) e.widget).setBackground(sWTRed);
		sWTRed.dispose();
		tab.refreshDisplayImages();
	}
}
