/*
 * A 1D project with a unique name is stored, and then the host's Manage Projects command is run
 * through the handler service. The dialog it opens blocks the call, so a display timer polls the
 * open shells, records in a shared array whether the dialog was seen and whether it listed the
 * project, and closes the dialog so that the command returns its result.
 */
package com.obnozo.labimage1d.rcp.projects;

import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LICompositeManageProjects;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Project1D;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/** The host's Manage Projects command opens the 1D type's dialog on the stored 1D projects. */
public class ManageProjectsCommandTest {

	/**
	 * Searches depth first for the first Tree below parent and returns null if there is none. A
	 * composite that holds a tree is searched twice, once for the test and once for the result.
	 */
	private static Tree findTree(Composite parent) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Tree)
				return (Tree) control;
			if (control instanceof Composite && findTree((Composite) control) != null)
				return findTree((Composite) control);
		}
		return null;
	}

	@Test
	public void hostCommandOpensTheDialogOfThe1dType() throws Exception {
		// The nanoTime suffix keeps the name apart from projects that earlier runs left in the
		// store.
		final String name = "gel-" + System.nanoTime();
		Project1D project = Datamodel1dFactory.eINSTANCE.createProject1D();
		project.setName(name);
		// An empty type marks the project as 1D; the dialog test expects projects of "another
		// type" to be left out of the list.
		project.setType("");
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LICompositeManageProjects.PERSISTENCE_UTILITY_ID)
				.save(project);

		final Display display = Display.getCurrent();
		// An array is used because the anonymous timer can only capture final locals. Index 0 is
		// set when the dialog was seen, and index 1 when the stored project was listed.
		final boolean[] seen = new boolean[2];
		display.timerExec(50, new Runnable() {
			int polls;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof ManageProjectsDialog) {
						seen[0] = true;
						for (TreeItem item : findTree(shell).getItems())
							seen[1] |= name.equals(item.getText(0));
						((ManageProjectsDialog) shell.getData()).close();
						return;
					}
				}
				// The timer reschedules itself every 50 ms and stops after 200 polls (about 10
				// seconds), so if the dialog never appears the flag stays false and the polling
				// does not run forever.
				if (++polls < 200)
					display.timerExec(50, this);
			}
		});
		// executeCommand returns only after the timer has closed the dialog.
		Object result = PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.obnozo.labimage.core.manageProjects", null);
		assertTrue("the command's dialog is the 1D one", result instanceof ManageProjectsDialog);
		assertTrue("the dialog was open", seen[0]);
		assertTrue("it listed the stored 1D project", seen[1]);
	}
}
