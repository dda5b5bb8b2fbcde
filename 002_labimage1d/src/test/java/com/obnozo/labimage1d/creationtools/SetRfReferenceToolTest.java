package com.obnozo.labimage1d.creationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Roi1dArea;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * The Rf reference tool (making the clicked lane the ROI's Rf reference) needs feature 4 (RF), which the
 * licence manager refuses: a click with it changes nothing.
 */
public class SetRfReferenceToolTest {

	@Test
	public void unlicensedToolLeavesTheReference() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			GelProjects.addLane(editor, roi, 20, 35);
			LaneEditPart second = GelProjects.addLane(editor, roi, 75, 35);
			Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			SetRfReferenceTool tool = new SetRfReferenceTool();
			editor.getDiagramEditDomain().setActiveTool(tool);

			// The tool is disabled because the feature is not licensed, but the click below still
			// goes through it.
			assertFalse(tool.isEnabled());
			click(tool, editor.getDiagramGraphicalViewer(), second);
			assertEquals(-1, roiArea.getRfReferenceIndex()); // still the ROI itself
		} finally {
			GelProjects.close(editor);
		}
	}

	/** Moves the mouse over the middle of the lane and clicks, as the editor hands the events to the tool. */
	private static void click(SetRfReferenceTool tool, EditPartViewer viewer, LaneEditPart lane) {
		// Clicks the lane's centre, inside the lane figure.
		GelProjects.click(tool, viewer, GelProjects.mouseEvent(viewer, lane.getFigure(), lane.getFigure().getBounds().getCenter(), 0));
	}
}
