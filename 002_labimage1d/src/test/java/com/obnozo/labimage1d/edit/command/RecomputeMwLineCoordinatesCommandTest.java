/*
 * Builds a gel project with a ROI, a first lane holding one band and a second lane whose four
 * corners are then moved into a slanted shape. Inside one recorded command it adds a calibration
 * standard and an MW line with two coordinates: the band's peak, and a point placed by hand at
 * (150, 125). It then finds the line's edit part among the ROI's children, runs
 * RecomputeMwLineCoordinatesCommand on it directly and checks that the hand-placed point has not
 * moved.
 */
package com.obnozo.labimage1d.edit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.junit.Test;

/**
 * The points of an MW line in the lanes without a standard band are put where the line through the standard's
 * points crosses the middle of the lane.
 */
public class RecomputeMwLineCoordinatesCommandTest {

	/** The line runs above a short slanted lane and never crosses its middle: the lane's point stays where it was. */
	@Test
	public void pointKeptWhereTheLineMissesTheLane() throws Exception {
		// The editor is closed in the finally block, so a failing assertion does not leave it open
		// for later tests.
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			// The band's peak becomes the first point of the MW line below.
			final Band1dArea band = GelProjects.element(GelProjects.addBand(editor, GelProjects.addLane(editor, roi, 20, 35), 33));
			// The edit part is kept because its figure must be refreshed once the lane's corners
			// are moved.
			LaneEditPart slantedPart = GelProjects.addLane(editor, roi, 75, 35);
			final Lane1dArea slanted = GelProjects.element(slantedPart);
			final Roi1dArea roiArea = GelProjects.element(roi);
			// Created outside the command and declared final, so the anonymous command can fill it
			// in and the assertions can read it afterwards.
			final Coordinate point = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			// Model changes go through a RecordingCommand on the editor's command stack, because a
			// transactional editing domain accepts writes only inside a write transaction.
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					// the second lane from y 100 down to 150, 2 px to the right a row
					int[][] corners = { { 75, 100 }, { 175, 150 }, { 209, 150 }, { 109, 100 } };
					// Overwrites the lane's first four coordinates in order. With these corners
					// the top edge spans x 75 to 109 at y 100 and the bottom edge x 175 to 209 at
					// y 150, so the lane shifts 100 px right over 50 rows.
					for (int i = 0; i < 4; i++) {
						Coordinate c = (Coordinate) slanted.getCoordinates().get(i);
						c.setX(corners[i][0]);
						c.setY(corners[i][1]);
					}
					// The standard is added to the ROI before the line refers to it, so the line
					// points at an object the ROI contains.
					CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
					standard.setName("standard");
					roiArea.getCalibrationStandards().add(standard);
					MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
					line.setValue(100);
					line.setCalibrationStandard(standard);
					// The first line point is the band's peak, with T and Z set to 0.
					Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c.setX(band.getPeakX());
					c.setY(band.getPeakY());
					c.setT(0);
					c.setZ(0);
					line.getCoordinates().add(c);
					// Values the command would have to change for the point to move, so the
					// assertions below show whether it was moved.
					point.setX(150);
					point.setY(125);
					point.setT(-1);
					point.setZ(1);
					line.getCoordinates().add(point);
					// The line is added to the ROI last, once both of its points are set.
					roiArea.getMwLines().add(line);
				}
			});
			// The lane figure is refreshed from the moved corners before the command runs.
			slantedPart.refreshLaneFigure();
			GelProjects.spin();
			// If several MW line parts exist, the loop keeps the last one; the assertion fails
			// when there is none.
			MwLineEditPart linePart = null;
			for (Object child : roi.getChildren()) {
				if (child instanceof MwLineEditPart)
					linePart = (MwLineEditPart) child;
			}
			assertNotNull(linePart);

			// Executed directly with a NullProgressMonitor and no IAdaptable, not through the
			// command stack.
			new RecomputeMwLineCoordinatesCommand(editor.getEditingDomain(), false, linePart).execute(new NullProgressMonitor(), null);

			assertEquals(150, point.getX());
			assertEquals(125, point.getY());
		} finally {
			GelProjects.close(editor);
		}
	}
}
