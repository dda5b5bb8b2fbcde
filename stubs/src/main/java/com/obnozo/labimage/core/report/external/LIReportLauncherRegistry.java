// Stand-in for the host platform's report framework (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.report.external;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The report launchers contributed to {@link #EXTENSION_POINT} (element "launcher": "id", "name", "class"). A launcher
 * is any class with a public method {@code Object openReport(ExecutionEvent)} (e.g. the 1D parts' ILIReport1d); the
 * framework creates it and hands it the command event that starts the report.
 */
public final class LIReportLauncherRegistry {

	/** Extension point of the report launchers. */
	public static final String EXTENSION_POINT = "com.obnozo.labimage.core.report.launchers"; //$NON-NLS-1$

	private static final String OPEN_REPORT = "openReport"; //$NON-NLS-1$

	private static final LIReportLauncherRegistry INSTANCE = new LIReportLauncherRegistry();

	private LIReportLauncherRegistry() {
	}

	public static LIReportLauncherRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the registered launchers: id to name, in contribution order (empty outside the platform) */
	public Map<String, String> getLaunchers() {
		Map<String, String> launchers = new LinkedHashMap<String, String>();
		for (IConfigurationElement element : getElements()) {
			String id = element.getAttribute("id"); //$NON-NLS-1$
			if (id != null && !launchers.containsKey(id)) {
				String name = element.getAttribute("name"); //$NON-NLS-1$
				launchers.put(id, name != null ? name : id);
			}
		}
		return launchers;
	}

	/** @return a new instance of the launcher of the id, or null if none is registered under it */
	public Object createLauncher(String id) throws CoreException {
		for (IConfigurationElement element : getElements()) {
			if (id != null && id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
				return element.createExecutableExtension("class"); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Starts the report of the launcher of the id with the event.
	 *
	 * @return the launcher's result
	 * @throws ExecutionException if no such launcher can be made or the launcher fails
	 */
	public Object openReport(String id, ExecutionEvent event) throws ExecutionException {
		Object launcher;
		try {
			launcher = createLauncher(id);
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		if (launcher == null) {
			throw new ExecutionException("no report launcher " + id); //$NON-NLS-1$
		}
		try {
			Method open = launcher.getClass().getMethod(OPEN_REPORT, ExecutionEvent.class);
			return open.invoke(launcher, event);
		} catch (InvocationTargetException e) {
			throw new ExecutionException(launcher.getClass().getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new ExecutionException(launcher.getClass().getName(), e);
		}
	}

	private static IConfigurationElement[] getElements() {
		if (!Platform.isRunning() || Platform.getExtensionRegistry() == null) {
			return new IConfigurationElement[0];
		}
		return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
	}
}
