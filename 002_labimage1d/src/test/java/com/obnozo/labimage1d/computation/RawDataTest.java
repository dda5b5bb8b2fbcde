package com.obnozo.labimage1d.computation;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneImage;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * The band and lane raw data (volumes, peak values, areas, Rf) computed from the lane profile of the
 * work image (the gel inverted: ground 30, lane 105, bands 225).
 */
public class RawDataTest {

	@Test
	public void bandAndLaneRawDataFromTheProfile() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 20, 35); // x 20..54, y 5..154
			BandEditPart bandPart = GelProjects.addBand(editor, lanePart, 33); // y 29..37 around the band at 30..35
			Band1dArea band = (Band1dArea) ((Node) bandPart.getModel()).getElement();
			Lane1dArea lane = (Lane1dArea) ((Node) lanePart.getModel()).getElement();

			new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), Collections.singleton(lanePart))
					.execute(new NullProgressMonitor(), null);

			// the band's rows (29..37): six band rows and three lane rows, 35 px wide
			assertEquals(9 * 35, band.getArea(), 0);
			assertEquals((6 * 225 + 3 * 105) * 35, band.getRawVolume(), 0.01);
			assertEquals(band.getRawVolume(), band.getRawVolumeWithoutBG(), 0.01); // no background
			assertEquals(225, band.getPeakValue(), 0);
			assertEquals((33 - 5) / 149.0, band.getRfValue(), 1e-6); // no Rf lines: the position in the ROI
			// the lane rows 5..153: 9 of ground, 18 of its three bands, 122 of lane
			assertEquals((9 * 30 + 18 * 225 + 122 * 105) * 35, lane.getRawVolume(), 0.5);
			assertEquals(lane.getRawVolume() - band.getRawVolume(), lane.getRawVolumeGap(), 0.5);
			assertEquals(34 * 149, lane.getArea()); // the pixels of the lane polygon
		} finally {
			GelProjects.close(editor);
		}
	}

	/** A band's raw data computed for the band alone and for its lane's bands alike. */
	@Test
	public void bandRawDataAlikeForTheBandAndForItsLane() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lanePart = GelProjects.addGelLane(editor);
			BandEditPart bandPart = GelProjects.addBand(editor, lanePart, 73);
			Band1dArea band = GelProjects.element(bandPart);

			new ComputeBandRawDataCommand(editor.getEditingDomain(), bandPart).execute(new NullProgressMonitor(), null);
			float area = band.getArea();
			float rawVolume = band.getRawVolume();
			float rawVolumeWithoutBG = band.getRawVolumeWithoutBG();
			new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), Collections.singleton(lanePart))
					.execute(new NullProgressMonitor(), null);

			assertEquals(area, band.getArea(), 0);
			assertEquals(rawVolume, band.getRawVolume(), 0.01);
			assertEquals(rawVolumeWithoutBG, band.getRawVolumeWithoutBG(), 0.01);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void curvedLaneImageIsAsWideAsTheLaneAtItsTop() {
		ByteProcessor source = new ByteProcessor(100, 200);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 100; x++)
				source.putPixel(x, y, x);
		// left border x = 20 - (y - 50) / 10, right border x = 50 + (y - 50) / 10, from y 50 to 150
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (int[] xy : new int[][] { { 20, 50 }, { 10, 150 }, { 60, 150 }, { 50, 50 } }) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(xy[0]);
			c.setY(xy[1]);
			coordinates.add(c);
		}

		ImageProcessor lane = LIHelper1dLaneImage.cutCurvedLane(coordinates, new ImagePlus("source", source));

		assertEquals(31, lane.getHeight()); // turned left: the lane's width at y 50 (x 20..50)
		assertEquals(50, lane.getPixel(0, 0)); // the top row's right end
	}
}
