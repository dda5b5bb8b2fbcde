package com.obnozo.labimage1d.calculation.background;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/** Job 37: the background subtraction handler stores the method in the lanes and recomputes the band data. */
public class BackgroundCalculationTest {

	@Test
	public void minimumProfileBackgroundIsSubtracted() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 20, 35);
			BandEditPart bandPart = GelProjects.addBand(editor, lanePart, 33);
			Band1dArea band = (Band1dArea) ((Node) bandPart.getModel()).getElement();
			Lane1dArea lane = (Lane1dArea) ((Node) lanePart.getModel()).getElement();

			GelProjects.createParameterValues();
			// method and parameter share the blanked key: 5, the minimum of the profile
			ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("", "5"), null, null);
			new BackgroundCalculationCommandHandler().toExecute(event);

			assertEquals(5, lane.getBackgroundMethod());
			// the minimum of the profile is the ground (30) above and below the gel lane
			assertEquals((6 * 225 + 105) * 35, band.getRawVolume(), 0.01);
			assertEquals((6 * (225 - 30) + (105 - 30)) * 35, band.getRawVolumeWithoutBG(), 0.01);
			assertEquals(225 - 30, band.getPeakValueWithoutBG(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}
	@Test
	public void rectangleMethodWithoutMeasuredRectangleIsRefused() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 20, 35);
			Band1dArea band = (Band1dArea) ((Node) GelProjects.addBand(editor, lanePart, 33).getModel()).getElement();
			GelProjects.createParameterValues();
			List<String> dialogs = GelProjects.answerDialogs(0, 1);

			// 1: the mean of a rectangle measured on the image (job 36), none measured yet
			new BackgroundCalculationCommandHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "1"), null, null));

			assertEquals(1, dialogs.size());
			assertEquals(0, band.getRawVolume(), 0); // the band data are not computed
		} finally {
			GelProjects.close(editor);
		}
	}
}
