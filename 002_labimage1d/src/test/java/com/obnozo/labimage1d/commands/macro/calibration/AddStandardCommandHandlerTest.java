package com.obnozo.labimage1d.commands.macro.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * An MW standard assigned to a lane by parameters. The parameters (ROI, lane, band, name, active values)
 * share the blanked key: "1" is the first ROI, lane and band and the standard named "1". A standard not yet in the
 * ROI comes from the settings file, whose name is blanked: these tests use a standard the ROI already holds.
 */
public class AddStandardCommandHandlerTest {

	/**
	 * The handler reads every parameter from this one value.
	 */
	private static ExecutionEvent event(String value) {
		return new ExecutionEvent(null, Collections.singletonMap("", value), null, null);
	}

	@Test
	public void standardOfTheRoiPutsItsMwLinesOnTheLanesBands() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lane = GelProjects.addLane(editor, roi, 20, 35);
			final List<Band1dArea> bands = new ArrayList<Band1dArea>();
			for (int y : new int[] { 33, 73, 113 })
				bands.add((Band1dArea) ((Node) GelProjects.addBand(editor, lane, y).getModel()).getElement());
			final Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			// the standard "1" (100 and 10 kDa, both active) with its two MW lines, not yet on a band
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
					standard.setName("1");
					// Values come in pairs; pair i holds its MW at index 2i + 1, as the MW lines
					// below read it.
					for (double v : new double[] { 1, 100, 2, 10 })
						standard.getValues().add(v);
					// One active flag per pair, so both MWs are used.
					standard.getActiveValues().add(true);
					standard.getActiveValues().add(true);
					roiArea.getCalibrationStandards().add(standard);
					for (int i = 0; i < 2; i++) {
						MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
						line.setValue(standard.getValues().get(2 * i + 1));
						line.setCalibrationStandard(standard);
						Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						// Start points away from the band peaks at y 33 and 73, so the assertions
						// show that the handler moved the lines.
						c.setX(30);
						c.setY(20 + 100 * i);
						line.getCoordinates().add(c);
						roiArea.getMwLines().add(line);
					}
				}
			});
			// Runs before the handler so the standard and its lines are in place.
			GelProjects.spin();
			GelProjects.createParameterValues();

			CommandResult result = (CommandResult) new AddStandardCommandHandler().toExecute(event("1"));

			assertTrue(result.getStatus().isOK());
			for (int i = 0; i < 2; i++) { // the MW lines go through the peaks of the first two bands
				Coordinate c = roiArea.getMwLines().get(i).getCoordinates().get(0);
				assertEquals(bands.get(i).getPeakX(), c.getX());
				assertEquals(bands.get(i).getPeakY(), c.getY());
				// T takes the index of the band the line was put on.
				assertEquals(i, c.getT());
			}
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void aMissingRoiOrLaneIsRefused() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			// Without a ROI the request is refused. After a ROI is added, a missing lane is
			// refused as well, with a different message.
			CommandResult noRoi = (CommandResult) new AddStandardCommandHandler().toExecute(event("1"));
			assertFalse(noRoi.getStatus().isOK());
			GelProjects.addRoi(editor, 10, 5, 220, 150);
			CommandResult noLane = (CommandResult) new AddStandardCommandHandler().toExecute(event("1"));
			assertFalse(noLane.getStatus().isOK());
			assertTrue(noLane.getStatus().getMessage(), !noLane.getStatus().getMessage().equals(noRoi.getStatus().getMessage()));
		} finally {
			GelProjects.close(editor);
		}
	}
}
