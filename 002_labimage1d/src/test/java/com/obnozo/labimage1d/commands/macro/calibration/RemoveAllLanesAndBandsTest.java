/*
 * Builds ROIs, lanes and bands in a gel project with the GelProjects helpers and runs a remove-all
 * handler with an empty event. It then checks the model elements and, after GelProjects.spin, the
 * edit parts. Each test also checks the level above the one it empties, which must be left as it
 * was.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/** Remove all lanes of the ROIs, or all bands of the lanes (the whole diagram when nothing is selected). */
public class RemoveAllLanesAndBandsTest {

	/**
	 * The event carries no command, parameters, trigger or context. The handlers therefore see no
	 * selection and act on the whole diagram.
	 */
	private static ExecutionEvent event() {
		return new ExecutionEvent(null, Collections.emptyMap(), null, null);
	}

	@Test
	public void removeAllBandsKeepsTheLanes() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		RoiEditPart roiPart = GelProjects.addRoi(editor, 5, 5, 230, 150);
		LaneEditPart first = GelProjects.addLane(editor, roiPart, 20, 35);
		LaneEditPart second = GelProjects.addLane(editor, roiPart, 75, 35);
		GelProjects.addBand(editor, first, 33);
		GelProjects.addBand(editor, first, 73);
		GelProjects.addBand(editor, second, 36);
		Lane1dArea lane1 = (Lane1dArea) ((Node) first.getModel()).getElement();
		Lane1dArea lane2 = (Lane1dArea) ((Node) second.getModel()).getElement();
		// Confirms the first lane holds its two bands beforehand, so a count of zero afterwards
		// shows they were removed.
		assertEquals(2, lane1.getChildren().size());

		new RemoveAllBandsHandler().toExecute(event());
		GelProjects.spin();

		assertEquals(0, lane1.getChildren().size());
		assertEquals(0, lane2.getChildren().size());
		assertEquals(0, first.getChildren().size());
		// Both lanes remain in the ROI, because removing bands must leave the lanes in place.
		assertEquals(2, ((Roi1dArea) ((Node) roiPart.getModel()).getElement()).getChildren().size());
		GelProjects.close(editor);
	}

	@Test
	public void removeAllLanesEmptiesEveryRoi() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		RoiEditPart roiPart1 = GelProjects.addRoi(editor, 5, 5, 120, 150);
		// This ROI spans x 130 to 234, so the lane added at x 130 below belongs to it and not to
		// the first ROI.
		RoiEditPart roiPart2 = GelProjects.addRoi(editor, 130, 5, 105, 150);
		GelProjects.addLane(editor, roiPart1, 20, 35);
		GelProjects.addLane(editor, roiPart1, 75, 35);
		GelProjects.addLane(editor, roiPart2, 130, 35);
		Roi1dArea roi1 = (Roi1dArea) ((Node) roiPart1.getModel()).getElement();
		Roi1dArea roi2 = (Roi1dArea) ((Node) roiPart2.getModel()).getElement();

		new RemoveAllLanesHandler().toExecute(event());
		GelProjects.spin();

		assertEquals(0, roi1.getChildren().size());
		assertEquals(0, roi2.getChildren().size());
		assertEquals(0, roiPart1.getChildren().size());
		// The two ROIs added above remain as project areas, and only their lanes are gone.
		assertEquals(2, editor.getProject().getAreas().size());
		GelProjects.close(editor);
	}
}
