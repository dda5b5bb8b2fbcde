// Stand-in for the host platform's application (com.obnozo.labimage.core): starts the workbench that the parts run in.
package com.obnozo.labimage.core.app;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class Application implements IApplication {

	/** On SIGTERM (or any JVM shutdown) the workbench closes as if its window were closed, and the bundles stop. */
	private final Thread shutdownHook = new Thread(this::closeAndWait, "labimage1d host shutdown");

	private Bundle framework;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		framework = FrameworkUtil.getBundle(Application.class).getBundleContext().getBundle(0);
		Display display = PlatformUI.createDisplay();
		Runtime.getRuntime().addShutdownHook(shutdownHook);
		try {
			HostWorkbenchAdvisor advisor = new HostWorkbenchAdvisor(imageArgument(context),
					System.getProperty(InProgramTests.PROPERTY));
			int code = PlatformUI.createAndRunWorkbench(display, advisor);
			System.out.println(HostWorkbenchAdvisor.LOG_PREFIX + "workbench closed");
			if (advisor.testsFailed()) {
				return Integer.valueOf(1);
			}
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
			try {
				Runtime.getRuntime().removeShutdownHook(shutdownHook);
			} catch (IllegalStateException e) {
				// the JVM is shutting down: the hook is running
			}
		}
	}

	/** The image to open at start: the first program argument that is not an option, or null. */
	private static File imageArgument(IApplicationContext context) {
		Object args = context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (args instanceof String[]) {
			for (String arg : (String[]) args) {
				if (!arg.startsWith("-")) { //$NON-NLS-1$
					return new File(arg);
				}
			}
		}
		return null;
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		if (display.isDisposed()) {
			return;
		}
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}

	private void closeAndWait() {
		stop();
		long deadline = System.currentTimeMillis() + 30_000;
		while ((framework.getState() & (Bundle.STARTING | Bundle.ACTIVE | Bundle.STOPPING)) != 0
				&& System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
