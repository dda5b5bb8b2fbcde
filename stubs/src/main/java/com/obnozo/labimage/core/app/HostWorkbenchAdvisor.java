// Stand-in for the host platform's workbench advisor (com.obnozo.labimage.core): opens the window, then starts the parts
// (then opens an image given at start, or runs the parts' tests inside the program).
package com.obnozo.labimage.core.app;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.BundleNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;

public class HostWorkbenchAdvisor extends WorkbenchAdvisor {

	static final String LOG_PREFIX = "[labimage1d host] ";

	private static final String PERSPECTIVE_ID = "labimage1d.stubs.perspective";

	/** The image to make a project of once the parts run, or null. */
	private final File image;

	/** The tests to run once the parts run (see {@link InProgramTests}), or null. */
	private final String tests;

	private boolean testsFailed;

	public HostWorkbenchAdvisor(File image, String tests) {
		this.image = image;
		this.tests = tests;
	}

	/** Whether tests were run and any failed. */
	public boolean testsFailed() {
		return testsFailed;
	}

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
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (image != null) {
			display.asyncExec(() -> createProjectFromImage(image));
		}
		if (tests != null) {
			display.asyncExec(() -> {
				testsFailed = true;
				try {
					testsFailed = !InProgramTests.run(parts, tests);
				} catch (RuntimeException | LinkageError e) {
					e.printStackTrace();
				} finally {
					// closed after the events that wait for the UI thread (queued while the tests ran);
					// editors a test left changed are closed unsaved, so no save prompt holds up the exit
					display.asyncExec(() -> {
						for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
							for (IWorkbenchPage page : window.getPages()) {
								page.closeAllEditors(false);
							}
						}
						PlatformUI.getWorkbench().close();
					});
				}
			});
		}
	}

	/**
	 * Makes a project of the image given at start, as the platform does with an image it is given: through
	 * the project type's creation command, which opens the project in its editor.
	 */
	private static void createProjectFromImage(File image) {
		Object project = LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEditorPart editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		System.out.println(LOG_PREFIX + "image " + image + (project == null ? ": no project made"
				: ": project made, editor " + (editor == null ? "none" : editor.getClass().getName() + " open")));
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
