package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertSame;

import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.process.ByteProcessor;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

/** The contrast lane view shows the lane that is selected in the editor. */
public class ContrastLaneViewTest {

	/** A lane selected while the EPO flag is set stays in the view. */
	@Test
	public void selectedLaneIsKeptWhileToggled() throws Exception {
		ImageDiagramEditor editor = (ImageDiagramEditor) RoiEditPolicyProviderTest.gel("openGelProject", new Class<?>[0]);
		IWorkbenchPage page = editor.getSite().getPage();
		boolean toggled = EpoReportHandler.toggled;
		int counter = ContrastLaneView.counter;
		ContrastLaneView view = null;
		try {
			LaneEditPart lanePart = (LaneEditPart) RoiEditPolicyProviderTest.gel("addGelLane", new Class<?>[] { ImageDiagramEditor.class }, editor);
			// the lane's display image as the program draws it (its own drawing asks for a command by a blanked id)
			lanePart.setLaneDisplayImage(new ByteProcessor(35, 140));
			EpoReportHandler.toggled = true;
			view = (ContrastLaneView) page.showView("com.obnozo.labimage1d.epo.views.contrastLane", null, IWorkbenchPage.VIEW_VISIBLE);

			view.selectionChanged(editor, new StructuredSelection(lanePart));

			Field shown = ContrastLaneView.class.getDeclaredField("laneEditPart");
			shown.setAccessible(true);
			assertSame(lanePart, shown.get(view));
		} finally {
			EpoReportHandler.toggled = toggled;
			ContrastLaneView.counter = counter;
			if (view != null)
				page.hideView(view);
			page.closeEditor(editor, false);
		}
	}
}
