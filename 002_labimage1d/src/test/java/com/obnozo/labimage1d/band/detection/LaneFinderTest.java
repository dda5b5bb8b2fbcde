package com.obnozo.labimage1d.band.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The lane finder scales an image wider than its maximum width down before the detection; the lane width
 * given in image pixels is scaled with it.
 */
public class LaneFinderTest {

	@Test
	public void laneWidthScaledWithAWideImage() throws Exception {
		ArrayList<LIPolygon> lanes = new ArrayList<LIPolygon>();
		LaneFinder finder = new LaneFinder(new ImagePlus("", new ByteProcessor(1000, 200)), lanes); // no lanes on it
		finder.setLaneWidth(70);

		finder.detectLanes(null); // scaled to the maximum width of 500

		assertTrue(lanes.isEmpty());
		assertEquals(70, finder.getLaneWidth(), 0);
	}
}
