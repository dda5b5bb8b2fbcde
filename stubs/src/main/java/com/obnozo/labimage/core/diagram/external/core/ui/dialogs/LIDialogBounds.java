// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The part the save-bounds dialogs share: the section of the plug-in's dialog settings in which JFace keeps a
 * dialog's size and location, and the size of a dialog shown for the first time (a share of the screen).
 */
final class LIDialogBounds {

	private LIDialogBounds() {
	}

	/** @return the settings section of the dialog (created when missing), or null without a plug-in */
	static IDialogSettings getSection(AbstractUIPlugin activator, String key) {
		if (activator == null || key == null) {
			return null;
		}
		IDialogSettings settings = activator.getDialogSettings();
		IDialogSettings section = settings.getSection(key);
		if (section == null) {
			section = settings.addNewSection(key);
		}
		return section;
	}

	/**
	 * @return the dialog's preferred size if JFace has stored one for it (JFace then uses the stored one), else the
	 *         first-time size
	 */
	static Point getInitialSize(Shell shell, Point preferred, IDialogSettings section, int widthPercentage,
			int heightPercentage) {
		if (hasStoredSize(section)) {
			return preferred;
		}
		return getDefaultSize(shell, preferred, widthPercentage, heightPercentage);
	}

	/**
	 * @return the first-time size: the given percentages of the client area of the monitor the shell is on, never
	 *         smaller than the dialog's own preferred size
	 */
	private static Point getDefaultSize(Shell shell, Point preferred, int widthPercentage, int heightPercentage) {
		Rectangle screen = shell.getMonitor() != null ? shell.getMonitor().getClientArea()
				: shell.getDisplay().getClientArea();
		int width = screen.width * Math.max(1, Math.min(100, widthPercentage)) / 100;
		int height = screen.height * Math.max(1, Math.min(100, heightPercentage)) / 100;
		return new Point(Math.min(screen.width, Math.max(width, preferred.x)),
				Math.min(screen.height, Math.max(height, preferred.y)));
	}

	/** @return true if JFace has stored a size for the dialog */
	private static boolean hasStoredSize(IDialogSettings section) {
		return section != null && section.get("DIALOG_WIDTH") != null; //-NLS-1$
	}
}
