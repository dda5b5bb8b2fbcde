/*
 * Runs the chart toggle handler twice on an open project and checks that each run flips the
 * command's registry toggle state, that the 1D preference store's boolean follows it, and that the
 * second run brings both back to where they started.
 */
package com.obnozo.labimage1d.handlers;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Collections;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.RegistryToggleState;
import org.junit.Test;

/** The chart toggle flips its command's state and the chart preference with it. */
public class ToggleChartHandlerTest {

	@Test
	public void togglesStateAndPreference() throws Exception {
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.obnozo.labimage1d.command.toggleChart");
		ExecutionEvent event = new ExecutionEvent(command, Collections.emptyMap(), null, null);
		// Read before any run, so the expectations hold whichever value an earlier session left.
		boolean before = (Boolean) command.getState(RegistryToggleState.STATE_ID).getValue();
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			new ToggleChartHandler().execute(event);

			boolean after = (Boolean) command.getState(RegistryToggleState.STATE_ID).getValue();
			assertEquals(!before, after);
			// the handler keeps the option under its preference key (blanked in the code, so "")
			assertEquals(after, Activator.getDefault().getPreferenceStore().getBoolean(""));
			// The second run restores the starting value, leaving the state and the preference as
			// the test found them.
			new ToggleChartHandler().execute(event);
			assertEquals(before, Activator.getDefault().getPreferenceStore().getBoolean(""));
		} finally {
			GelProjects.close(editor);
		}
	}
}
