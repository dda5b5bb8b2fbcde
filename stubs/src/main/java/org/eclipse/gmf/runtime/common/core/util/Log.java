// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes to the log of a plug-in, or to the error stream when the plug-in is not running in a framework.
 */
public final class Log {

	private Log() {
	}

	public static void log(Plugin plugin, IStatus status) {
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(status);
			return;
		}
		System.err.println(status.getMessage());
		if (status.getException() != null)
			status.getException().printStackTrace();
	}

	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		log(plugin, new Status(IStatus.ERROR, pluginId(plugin), code, String.valueOf(message), throwable));
	}

	public static void error(Plugin plugin, int code, String message) {
		error(plugin, code, message, null);
	}

	public static void warning(Plugin plugin, int code, String message) {
		log(plugin, new Status(IStatus.WARNING, pluginId(plugin), code, String.valueOf(message), null));
	}

	public static void info(Plugin plugin, int code, String message) {
		log(plugin, new Status(IStatus.INFO, pluginId(plugin), code, String.valueOf(message), null));
	}

	private static String pluginId(Plugin plugin) {
		return plugin != null && plugin.getBundle() != null ? plugin.getBundle().getSymbolicName() : "org.eclipse.gmf.runtime.common.core"; //$NON-NLS-1$
	}
}
