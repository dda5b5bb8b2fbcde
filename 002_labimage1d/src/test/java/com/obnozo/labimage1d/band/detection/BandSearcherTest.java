package com.obnozo.labimage1d.band.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;

import org.junit.Test;

/**
 * Automatic band creation rests on the band searcher: the extrema of the lane's baseline-corrected profile give
 * one band per dark stripe of the gel. (Its own last step, making the band views, looks up a blanked element
 * type id.)
 */
public class BandSearcherTest {

	@Test
	public void findsTheThreeBandsOfAGelLane() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 5, 5, 230, 150);
			LaneEditPart lane = GelProjects.addLane(editor, roi, 75, 35); // the second gel lane: bands at y 33, 73, 113
			ArrayList<LIPolygon> bands = new ArrayList<LIPolygon>();
			BandSearcher searcher = new BandSearcher(ProjectImageHelper.getSecondImagePlus(editor.getProject()), bands, lane);
			searcher.setMinBandHeight(10);
			searcher.setMinSlope(0);
			searcher.setMinIntensity(0);
			searcher.setSmooth(0);

			searcher.run();

			assertEquals(3, bands.size());
			// the band's points are rows of the lane's profile, from the lane's top; the fifth is below the peak
			int laneTop = Integer.MAX_VALUE;
			for (Object c : ((Lane1dArea) ((Node) lane.getModel()).getElement()).getCoordinates())
				laneTop = Math.min(laneTop, ((Coordinate) c).getY());
			for (int i = 0; i < 3; i++) {
				LIPolygon band = bands.get(i);
				int stripe = 33 + 40 * i; // rows 33..38 of the image
				double peak = band.getPoint(4).getY() - 1 + laneTop;
				assertTrue("band " + i + " peaks at row " + peak, peak >= stripe && peak <= stripe + 5);
				assertTrue(band.getPoint(0).getY() + laneTop <= stripe);
				assertTrue(band.getPoint(1).getY() + laneTop >= stripe + 5);
			}
		} finally {
			GelProjects.close(editor);
		}
	}

	/** Asked whether the lane's bands may go (Yes) and then the ROI's MW lines (No), the detection stops with both kept. */
	@Test
	public void declinedMwQuestionKeepsTheBands() throws Exception {
		final ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 5, 5, 230, 150);
			final LaneEditPart lane = GelProjects.addLane(editor, roi, 75, 35);
			GelProjects.addBand(editor, lane, 35);
			final Roi1dArea roiArea = GelProjects.element(roi);
			Lane1dArea laneArea = GelProjects.element(lane);
			final boolean[] detected = new boolean[1];
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					roiArea.getMwLines().add(Datamodel1dFactory.eINSTANCE.createMwLineArea());
				}
			});
			List<String> answered = GelProjects.answerDialogsInTurn(0, 1);
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					detected[0] = new BandDetector().detect(null, Collections.<NOAbstractNodeEditPartLane1D>singletonList(lane),
							ProjectImageHelper.getSecondImagePlus(editor.getProject()));
				}
			});
			assertEquals(2, answered.size());
			assertFalse(detected[0]);
			assertEquals(1, laneArea.getChildren().size());
			assertEquals(1, roiArea.getMwLines().size());
		} finally {
			GelProjects.close(editor);
		}
	}
}
