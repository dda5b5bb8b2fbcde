// Stand-in for the host platform's workbench advisor (com.obnozo.labimage.core): opens the window, then starts the parts.
package com.obnozo.labimage.core.app;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.BundleNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

public class HostWorkbenchAdvisor extends WorkbenchAdvisor {

	static final String LOG_PREFIX = "[labimage1d host] ";

	private static final String PERSPECTIVE_ID = "labimage1d.stubs.perspective";

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new HostWindowAdvisor(configurer);
	}

	/**
	 * The parts are the bundles that require the host. They are started here, on the UI thread once the window is
	 * open, since their activators use the workbench's display (fonts, colours, images).
	 */
	@Override
	public void postStartup() {
		Bundle host = FrameworkUtil.getBundle(HostWorkbenchAdvisor.class);
		List<Bundle> parts = new ArrayList<>();
		for (BundleWire wire : host.adapt(BundleWiring.class).getProvidedWires(BundleNamespace.BUNDLE_NAMESPACE)) {
			Bundle part = wire.getRequirer().getBundle();
			if (!parts.contains(part)) {
				parts.add(part);
			}
		}
		parts.sort(Comparator.comparingLong(Bundle::getBundleId));
		for (Bundle part : parts) {
			String failure = "";
			try {
				part.start(Bundle.START_TRANSIENT);
			} catch (BundleException | RuntimeException e) {
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failure = " (start failed: " + cause + ")";
				e.printStackTrace();
			}
			System.out.println(LOG_PREFIX + "bundle " + part.getSymbolicName() + " " + stateName(part.getState()) + failure);
		}
		for (Bundle bundle : host.getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.INSTALLED) {
				System.out.println(LOG_PREFIX + "bundle " + bundle.getSymbolicName() + " INSTALLED (not resolved)");
			}
		}
		if (Boolean.getBoolean("labimage1d.checkClasses")) {
			List<Bundle> checked = new ArrayList<>(parts);
			checked.add(host);
			checkClasses(checked);
		}
		System.out.println(LOG_PREFIX + "started " + parts.size() + " parts");
	}

	/**
	 * Loads and links every class of the given bundles (with -Dlabimage1d.checkClasses=true, as CI does): this shows
	 * that each reaches what it uses, the other bundles and the plain jars of the class path alike.
	 */
	private static void checkClasses(List<Bundle> bundles) {
		for (Bundle bundle : bundles) {
			int loaded = 0;
			List<String> failed = new ArrayList<>();
			Enumeration<URL> entries = bundle.findEntries("/", "*.class", true);
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
				try {
					Class<?> type = bundle.loadClass(name);
					type.getDeclaredConstructors();
					type.getDeclaredMethods();
					type.getDeclaredFields();
					loaded++;
				} catch (ClassNotFoundException | LinkageError | RuntimeException e) {
					failed.add(name + ": " + e);
				}
			}
			System.out.println(LOG_PREFIX + "classes of " + bundle.getSymbolicName() + ": " + loaded + " loaded, "
					+ failed.size() + " failed");
			failed.stream().limit(10).forEach(failure -> System.out.println(LOG_PREFIX + "  " + failure));
		}
	}

	private static String stateName(int state) {
		switch (state) {
		case Bundle.ACTIVE:
			return "ACTIVE";
		case Bundle.STARTING:
			return "STARTING";
		case Bundle.STOPPING:
			return "STOPPING";
		case Bundle.RESOLVED:
			return "RESOLVED";
		case Bundle.INSTALLED:
			return "INSTALLED";
		default:
			return "UNINSTALLED";
		}
	}
}
