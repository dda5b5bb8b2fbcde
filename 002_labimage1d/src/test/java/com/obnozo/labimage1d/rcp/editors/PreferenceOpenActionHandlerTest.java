package com.obnozo.labimage1d.rcp.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import java.util.List;

import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

/**
 * The context menu's properties entry opens the preference dialog for a ROI, the properties view for a note.
 * (Which preference page the dialog shows is chosen by blanked page ids, so that is not tested.)
 */
public class PreferenceOpenActionHandlerTest {

	@Test
	public void preferencesForARoiPropertiesForANote() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		IWorkbenchPage page = editor.getSite().getPage();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 10, 100, 100);
			PreferenceOpenActionHandler handler = new PreferenceOpenActionHandler(editor);
			handler.init();
			// The titles of the answered dialogs are collected in this list.
			List<String> answered = GelProjects.answerDialogs(1, 1);
			handler.setEditPart(roi);
			handler.run();
			assertEquals(1, answered.size());
			// Compared with JFace's own title string, so the check holds in any locale.
			assertEquals("the preference dialog", JFaceResources.getString("PreferenceDialog.title"), answered.get(0));

			// Hidden first, so finding it afterwards shows the handler opened it.
			IViewPart open = page.findView(IPageLayout.ID_PROP_SHEET);
			if (open != null)
				page.hideView(open);
			// A note edit part on a bare notation node, not part of any diagram.
			handler.setEditPart(new LINoteEditPart(NotationFactory.eINSTANCE.createNode()));
			handler.run();
			assertTrue("the properties view", page.findView(IPageLayout.ID_PROP_SHEET) != null);
		} finally {
			GelProjects.close(editor);
		}
	}
}
