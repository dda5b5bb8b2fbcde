package com.obnozo.labimage1d.calculation.background;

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
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * The MW calibration curve through the MW lines, applied to the bands. The parameters (fitter, use Rf)
 * share the blanked key: "0" is the linear fitter, without Rf lines.
 */
public class MwFittingMacroHandlerTest {

	@Test
	public void bandBetweenTwoStandardsGetsTheFittedWeight() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lane = GelProjects.addLane(editor, roi, 20, 35);
			final List<Band1dArea> bands = new ArrayList<Band1dArea>();
			// Rf 68 lies exactly halfway between 28 and 108, which the linear fit below relies on.
			for (int y : new int[] { 33, 73, 113 }) // the lane's three bands, at Rf 28, 68 and 108 / 149
				bands.add((Band1dArea) ((Node) GelProjects.addBand(editor, lane, y).getModel()).getElement());
			final Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			// a standard of 100 and 10 kDa assigned to the first and the last band (as the standard tool does)
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
					standard.setName("standard");
					roiArea.getCalibrationStandards().add(standard);
					// Pairs of band index and MW value. Band 1 gets no MW line, so its weight can
					// only come from the fit.
					int[][] bandValue = { { 0, 100 }, { 2, 10 } };
					for (int[] bv : bandValue) {
						MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
						line.setValue(bv[1]);
						line.setCalibrationStandard(standard);
						Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						// The MW line sits on the band's peak, and T holds the band's index.
						c.setX(bands.get(bv[0]).getPeakX());
						c.setY(bands.get(bv[0]).getPeakY());
						c.setT(bv[0]);
						c.setZ(0);
						line.getCoordinates().add(c);
						roiArea.getMwLines().add(line);
					}
				}
			});
			// Runs before the handler so the command's MW lines are in place when it reads the
			// ROI.
			GelProjects.spin();
			GelProjects.createParameterValues();

			new MwFittingMacroHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));

			assertEquals(0, roiArea.getMwFitterType());
			assertFalse(roiArea.isMwUseRf());
			// A band carrying an MW line keeps its standard's value and counts as a marker.
			assertEquals(100, bands.get(0).getMwValue(), 1e-9);
			assertTrue(bands.get(0).isMwMarker());
			// Linear between (28, 100) and (108, 10): at 68 that is (100 + 10) / 2 = 55.
			assertEquals(55, bands.get(1).getMwValue(), 1e-6); // halfway on the line
			assertFalse(bands.get(1).isMwMarker());
			// 55 lies within the standards' range of 10 to 100.
			assertFalse(bands.get(1).isMwOutOfRange());
			assertEquals(10, bands.get(2).getMwValue(), 1e-9);
		} finally {
			GelProjects.close(editor);
		}
	}
}
