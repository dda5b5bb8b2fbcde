// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.helper;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/** General LabImage helpers: the platform's preferences, the current project type, disk space, errors. */
public final class LIHelperLabImage {

	/** Qualifier (node name) of the platform's preferences. */
	public static final String PREFERENCE_QUALIFIER = "com.obnozo.labimage.core"; //$NON-NLS-1$

	/** Least free disk space (bytes) needed to create a project. */
	public static final long MIN_FREE_DISK_SPACE = 100L * 1024L * 1024L;

	private static final Logger LOGGER = Logger.getLogger(LIHelperLabImage.class.getName());

	private static IPreferenceStore preferenceStore;

	private LIHelperLabImage() {
	}

	/**
	 * The platform's preference store: the instance-scope preferences of the platform when
	 * the Eclipse platform runs, otherwise a store in memory.
	 */
	public static synchronized IPreferenceStore getPreferenceStoreLabImage() {
		if (preferenceStore == null) {
			preferenceStore = Platform.isRunning()
					? new ScopedPreferenceStore(InstanceScope.INSTANCE, PREFERENCE_QUALIFIER)
					: new PreferenceStore();
		}
		return preferenceStore;
	}

	/** The type of the project in the last active editor, or null without one. */
	public static String getCurrentProjectType() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null) {
			return null;
		}
		return editor.getProject().getType();
	}

	/**
	 * Whether there is enough free disk space ({@link #MIN_FREE_DISK_SPACE}) where projects
	 * are kept: the workspace (instance location) or, without one, the user's home.
	 */
	public static boolean checkFreeDiskSpace() {
		File dir = null;
		if (Platform.isRunning() && Platform.getInstanceLocation() != null
				&& Platform.getInstanceLocation().getURL() != null) {
			dir = new File(Platform.getInstanceLocation().getURL().getFile());
		}
		if (dir == null || !dir.exists()) {
			dir = new File(System.getProperty("user.home", ".")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return dir.getUsableSpace() >= MIN_FREE_DISK_SPACE;
	}

	/** Logs an error with its cause. */
	public static void logError(String message, Throwable t) {
		LOGGER.log(Level.SEVERE, message, t);
	}
}
