package com.obnozo.labimage1d.band.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;

import java.util.ArrayList;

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
			// Lane x 75..109 lies on gel lane 1, whose stripes start at 30 + 40 i + 3.
			LaneEditPart lane = GelProjects.addLane(editor, roi, 75, 35); // the second gel lane: bands at y 33, 73, 113
			ArrayList<LIPolygon> bands = new ArrayList<LIPolygon>();
			BandSearcher searcher = new BandSearcher(ProjectImageHelper.getSecondImagePlus(editor.getProject()), bands, lane);
			// Slope, intensity and smoothing at 0 leave the three 6-row stripes to decide the
			// count.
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
				// Band 0 passes when this peak row lies in 33..38.
				double peak = band.getPoint(4).getY() - 1 + laneTop;
				assertTrue("band " + i + " peaks at row " + peak, peak >= stripe && peak <= stripe + 5);
				// Point 0 lies at or above the stripe's first row and point 1 at or below its last
				// row.
				assertTrue(band.getPoint(0).getY() + laneTop <= stripe);
				assertTrue(band.getPoint(1).getY() + laneTop >= stripe + 5);
			}
		} finally {
			GelProjects.close(editor);
		}
	}
}
