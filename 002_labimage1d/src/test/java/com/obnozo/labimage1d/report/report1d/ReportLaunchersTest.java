/*
 * Checks the keys of the launcher registry, in order, against a table. Then, for each launcher, it
 * runs the host's report command with the launcher id as its parameter, expects an
 * ExecutionException, and searches the stack trace of that exception's cause for the launcher
 * class's openReport frame.
 */
package com.obnozo.labimage1d.report.report1d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnozo.labimage.core.report.external.LIReportLauncherRegistry;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * The host's Reports command starts the registered launchers. Each launcher re-dispatches to its
 * command, whose id is blanked, so the dispatch itself fails; the test checks that the launcher ran.
 */
public class ReportLaunchersTest {

	/**
	 * Each row pairs a launcher id with the class name expected in the trace. The third class is
	 * given as a string, so this test does not compile against it.
	 */
	private static final String[][] LAUNCHERS = {
			{ "com.obnozo.labimage1d.report.open", Report1dOpenHandler.class.getName() },
			{ "com.obnozo.labimage1d.report.export", Report1dExportHandler.class.getName() },
			{ "com.obnozo.labimage1d.epo.report.lane", "com.obnozo.labimage1d.dshsk.epo.report.LaneReportLauncher" } };

	@Test
	public void hostReportsCommandStartsEachLauncher() throws Exception {
		// The keys are copied into a list so that the comparison depends on order, which checks
		// the order of registration as well.
		assertEquals(Arrays.asList(LAUNCHERS[0][0], LAUNCHERS[1][0], LAUNCHERS[2][0]),
				new java.util.ArrayList<String>(LIReportLauncherRegistry.getInstance().getLaunchers().keySet()));
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		for (String[] launcher : LAUNCHERS) {
			// Builds the host command with the launcher id bound to its launcherId parameter, once
			// per launcher.
			ParameterizedCommand command = ParameterizedCommand.generateCommand(
					commands.getCommand("com.obnozo.labimage.core.report.open"),
					Collections.singletonMap("com.obnozo.labimage.core.report.launcherId", launcher[0]));
			try {
				handlers.executeCommand(command, null);
				fail("the blanked command id of " + launcher[1] + " cannot be dispatched");
			} catch (ExecutionException e) {
				boolean ran = false;
				// The failure is raised after openReport has been entered, so a frame of that
				// class and method in the cause's trace shows that the launcher ran.
				for (StackTraceElement frame : e.getCause().getStackTrace())
					ran |= frame.getClassName().equals(launcher[1]) && frame.getMethodName().equals("openReport");
				assertTrue(launcher[1] + " ran", ran);
			}
		}
	}
}
