package com.obnozo.labimage1d.command;

import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.emf.ecore.EObject;
import org.junit.Test;

/** Automatic naming of a ROI's lanes, as the lane tools and the delete policies run it after their change. */
public class SetAutoNamesCommandTest {

	/** A ROI whose last lane is gone has nothing to rename, also while a band's move has left the shared flag set. */
	@Test
	public void roiWithoutLanes() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		boolean inUpdate = SetAutoNamesCommand.inUpdate;
		int sentinel = Activator.sentinel;
		try {
			EObject roi = GelProjects.element(GelProjects.addRoi(editor, 10, 5, 220, 150));
			SetAutoNamesCommand.inUpdate = true;
			assertTrue(new SetAutoNamesCommand(editor.getEditingDomain(), roi).execute(null, null).isOK());
		} finally {
			SetAutoNamesCommand.inUpdate = inUpdate;
			Activator.sentinel = sentinel; // the command counts its flagged runs there
			GelProjects.close(editor);
		}
	}
}
