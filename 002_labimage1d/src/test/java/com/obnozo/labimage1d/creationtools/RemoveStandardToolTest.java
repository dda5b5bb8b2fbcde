package com.obnozo.labimage1d.creationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.handles.EndpointHandle;
import com.obnozo.labimage1d.edit.locator.IndexedPointLocator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * The remove standard tool, clicked on an MW line's point in a lane, takes the standard off that lane;
 * clicked in the last lane that uses it, removes the standard and its MW lines from the ROI.
 */
public class RemoveStandardToolTest {

	@Test
	public void standardRemovedFromOneLaneThenFromTheRoi() throws Exception {
		final ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			// Indexed as [lane][band].
			final Band1dArea[][] bands = new Band1dArea[2][2];
			int[] laneX = { 20, 75 };
			// Band rows are 33 + 80 * b + 3 * l: lane 0 at 33 and 113, lane 1 at 36 and 116.
			for (int l = 0; l < 2; l++) {
				LaneEditPart lane = GelProjects.addLane(editor, roi, laneX[l], 35);
				for (int b = 0; b < 2; b++)
					bands[l][b] = (Band1dArea) ((Node) GelProjects.addBand(editor, lane, 33 + 80 * b + 3 * l).getModel()).getElement();
			}
			final Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			// a standard (100 and 10 kDa) on the two bands of both lanes, as the standard tool leaves it
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
					standard.setName("standard");
					roiArea.getCalibrationStandards().add(standard);
					for (int b = 0; b < 2; b++) {
						MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
						line.setValue(b == 0 ? 100 : 10);
						line.setCalibrationStandard(standard);
						for (int l = 0; l < 2; l++) {
							Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
							// Each line's point l sits on lane l's band peak; the click helper
							// picks a point by its locator index, which is matched to the lane.
							c.setX(bands[l][b].getPeakX());
							c.setY(bands[l][b].getPeakY());
							c.setT(b);
							c.setZ(l);
							line.getCoordinates().add(c);
						}
						roiArea.getMwLines().add(line);
					}
				}
			});
			// Lets the MW line handles appear before the tool is used.
			GelProjects.spin();
			RemoveStandardTool tool = new RemoveStandardTool();
			editor.getDiagramEditDomain().setActiveTool(tool);

			// Takes the standard off lane 1 only; lane 0 still uses it.
			click(tool, editor, 1); // the point of the first MW line in the second lane
			assertEquals(2, roiArea.getMwLines().size());
			for (MwLineArea line : roiArea.getMwLines()) {
				// On every line of the standard, lane 1's point gets T -1. The lines and lane 0's
				// points stay.
				assertEquals(-1, line.getCoordinates().get(1).getT());
				assertTrue(line.getCoordinates().get(0).getT() >= 0);
			}

			// Lane 0 is now the only lane whose points have T >= 0, so this click removes the
			// standard.
			click(tool, editor, 0); // the last lane with the standard
			assertTrue(roiArea.getMwLines().isEmpty());
			assertTrue(roiArea.getCalibrationStandards().isEmpty());
		} finally {
			GelProjects.close(editor);
		}
	}

	/** Moves the mouse onto the MW line point of the lane and clicks, as the editor hands the events to the tool. */
	private static void click(RemoveStandardTool tool, ImageDiagramEditor editor, int lane) {
		EditPartViewer viewer = editor.getDiagramGraphicalViewer();
		IFigure handles = ((LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID)).getLayer(LayerConstants.HANDLE_LAYER);
		EndpointHandle handle = null;
		// If several handles match the index, the last one found is used.
		for (Object figure : handles.getChildren()) {
			if (figure instanceof EndpointHandle && ((IndexedPointLocator) ((EndpointHandle) figure).getLocator()).getIndex() == lane)
				handle = (EndpointHandle) figure;
		}
		assertNotNull("a point of an MW line in lane " + lane, handle);
		// Clicks at the handle's centre so the tool sees the event on that point.
		GelProjects.click(tool, viewer, GelProjects.mouseEvent(viewer, handle, handle.getBounds().getCenter(), 0));
		// Lets the tool's command reach the model before the asserts.
		GelProjects.spin();
	}
}
