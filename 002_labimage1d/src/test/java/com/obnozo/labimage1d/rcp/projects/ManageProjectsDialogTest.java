/*
 * Two projects are stored under one unique base name, one of the 1D type "" and one of another
 * type. The dialog is opened without blocking, and its tree and buttons are found by walking the
 * shell's widgets. The test checks which project is listed, ticks the 1D one, presses delete, lets
 * GelProjects answer the confirmation and expects the row to be gone. The dialog is closed in
 * finally.
 */
package com.obnozo.labimage1d.rcp.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LICompositeManageProjects;
import com.obnozo.labimage1d.GelProjects;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Project1D;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The dialog lists the stored 1D projects (not those of other types) and deletes the checked ones. */
public class ManageProjectsDialogTest {

	/**
	 * The project is saved through the same persistence utility the dialog reads from, so it is
	 * stored before the dialog opens.
	 */
	private static Project1D store(String name, String type) {
		Project1D project = Datamodel1dFactory.eINSTANCE.createProject1D();
		project.setName(name);
		project.setType(type);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LICompositeManageProjects.PERSISTENCE_UTILITY_ID)
				.save(project);
		return project;
	}

	/**
	 * Adds every control of the given kind below parent, depth first, to found and returns that
	 * list. A composite is tested itself and then searched.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> kind, List<T> found) {
		for (Control control : parent.getChildren()) {
			if (kind.isInstance(control))
				found.add(kind.cast(control));
			if (control instanceof Composite)
				find((Composite) control, kind, found);
		}
		return found;
	}

	/**
	 * Matches only the text of the first column and returns null when no row has the name.
	 */
	private static TreeItem item(Tree tree, String name) {
		for (TreeItem item : tree.getItems())
			if (name.equals(item.getText(0)))
				return item;
		return null;
	}

	@Test
	public void listsAndDeletesTheProjectsOf1D() {
		String name = "gel-" + System.nanoTime();
		store(name, "");
		store(name + "-other", "another type");
		ManageProjectsDialog dialog = new ManageProjectsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// Without this, open would block until the dialog was closed, and the test could not reach
		// the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// The first tree found in the shell is taken as the project list.
			Tree tree = find(dialog.getShell(), Tree.class, new ArrayList<Tree>()).get(0);
			assertTrue("the 1D project listed", item(tree, name) != null);
			assertTrue("not a project of another type", item(tree, name + "-other") == null);

			item(tree, name).setChecked(true);
			Button delete = null;
			for (Button button : find(dialog.getShell(), Button.class, new ArrayList<Button>()))
				if (Integer.valueOf(IDialogConstants.CLIENT_ID + 1).equals(button.getData()))
					delete = button;
			// The returned list records each dialog that was answered; exactly one confirmation is
			// expected from the delete.
			List<String> asked = GelProjects.answerDialogs(0, 1);
			delete.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, asked.size());
			// The tree's rows are read again after the delete, so the item must have been removed
			// from the widget itself.
			assertFalse("deleted", item(tree, name) != null);
		} finally {
			dialog.close();
		}
	}
}
