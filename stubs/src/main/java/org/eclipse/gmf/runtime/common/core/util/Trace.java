// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

/**
 * Debug tracing, on when the plug-in is debugging and the named debug option is "true".
 */
public final class Trace {

	private Trace() {
	}

	public static boolean shouldTrace(Plugin plugin, String option) {
		if (plugin == null || plugin.getBundle() == null || !plugin.isDebugging())
			return false;
		return Boolean.parseBoolean(Platform.getDebugOption(option));
	}

	public static void trace(Plugin plugin, String option, String message) {
		if (shouldTrace(plugin, option))
			System.out.println(message);
	}

	/** Traces an exception caught in a method. */
	public static void catching(Plugin plugin, String option, Class clazz, String methodName, Throwable throwable) {
		if (shouldTrace(plugin, option)) {
			System.out.println("*** " + clazz.getName() + "#" + methodName + " caught " + throwable); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throwable.printStackTrace(System.out);
		}
	}

	/** Traces an exception thrown from a method. */
	public static void throwing(Plugin plugin, String option, Class clazz, String methodName, Throwable throwable) {
		if (shouldTrace(plugin, option)) {
			System.out.println("*** " + clazz.getName() + "#" + methodName + " threw " + throwable); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throwable.printStackTrace(System.out);
		}
	}
}
