// Stand-in for the host platform's application (com.obnozo.labimage.core): runs the parts' JUnit tests inside the program.
package com.obnozo.labimage.core.app;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.namespace.HostNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * The parts' tests, run in the started program (with -Dlabimage1d.tests=all, or a comma-separated
 * list of test class names, simple or qualified). A part's tests are the classes named *Test in
 * the fragments attached to it (the build makes one of each part's test classes); they are loaded
 * by the part and run with JUnit on the calling (UI) thread. Each failure is printed, then a line
 * "N passed, N failed".
 */
final class InProgramTests {

	static final String PROPERTY = "labimage1d.tests"; //$NON-NLS-1$

	private InProgramTests() {
	}

	/** Runs the selected tests of the parts; true if all passed. */
	static boolean run(List<Bundle> parts, String selection) {
		List<String> selected = "all".equals(selection) ? null : Arrays.asList(selection.split(",")); //$NON-NLS-1$ //$NON-NLS-2$
		List<Class<?>> classes = new ArrayList<Class<?>>();
		List<String> unloaded = new ArrayList<String>();
		for (Bundle part : parts) {
			BundleWiring wiring = part.adapt(BundleWiring.class);
			if (wiring == null) {
				continue;
			}
			for (BundleWire wire : wiring.getProvidedWires(HostNamespace.HOST_NAMESPACE)) {
				Enumeration<URL> entries = wire.getRequirer().getBundle().findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
				while (entries != null && entries.hasMoreElements()) {
					String path = entries.nextElement().getPath();
					String name = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
					String simpleName = name.substring(name.lastIndexOf('.') + 1);
					if (selected != null && !selected.contains(name) && !selected.contains(simpleName)) {
						continue;
					}
					try {
						classes.add(part.loadClass(name));
					} catch (ClassNotFoundException | LinkageError e) {
						unloaded.add("to load " + name + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		if (classes.isEmpty() && unloaded.isEmpty()) {
			unloaded.add("no test class found"); //$NON-NLS-1$
		}
		System.out.println(HostWorkbenchAdvisor.LOG_PREFIX + "running " + classes.size() + " test classes"); //$NON-NLS-1$ //$NON-NLS-2$
		Result result = new JUnitCore().run(classes.toArray(new Class<?>[classes.size()]));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String name : unloaded) {
			System.out.println("FAILED " + name); //$NON-NLS-1$
		}
		int failed = result.getFailureCount() + unloaded.size();
		System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return failed == 0;
	}
}
