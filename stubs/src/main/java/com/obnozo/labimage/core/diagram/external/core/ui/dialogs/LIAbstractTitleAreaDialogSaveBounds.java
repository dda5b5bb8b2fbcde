// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A resizable TitleAreaDialog that keeps its size and location in the dialog settings of its plug-in, under
 * {@link #getDialogSettingsKey()}. Shown for the first time it takes the default share of the screen.
 */
public abstract class LIAbstractTitleAreaDialogSaveBounds extends TitleAreaDialog {

	protected LIAbstractTitleAreaDialogSaveBounds(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/** @return the plug-in whose dialog settings keep the bounds */
	protected abstract AbstractUIPlugin getActivator();

	/** @return the width of a dialog shown for the first time, in percent of the screen */
	protected int getDialogWidthPercentageFromScreenDefault() {
		return 50;
	}

	/** @return the height of a dialog shown for the first time, in percent of the screen */
	protected int getDialogHeightPercentageFromScreenDefault() {
		return 50;
	}

	/** @return the name of the settings section; by default the dialog's class name */
	protected String getDialogSettingsKey() {
		return getDialogClassName();
	}

	/** @return the dialog's class name */
	protected String getDialogClassName() {
		return getClass().getName();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		return LIDialogBounds.getSection(getActivator(), getDialogSettingsKey());
	}

	@Override
	protected Point getInitialSize() {
		return LIDialogBounds.getInitialSize(getShell(), super.getInitialSize(), getDialogBoundsSettings(),
				getDialogWidthPercentageFromScreenDefault(), getDialogHeightPercentageFromScreenDefault());
	}
}
