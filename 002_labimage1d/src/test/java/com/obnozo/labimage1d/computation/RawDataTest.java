package com.obnozo.labimage1d.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/** Job 38: the lane and band raw data (volumes, peak values, areas) computed from the lane profile. */
public class RawDataTest {

	@Test
	public void bandAndLaneRawDataFromTheProfile() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 37, 35);
			BandEditPart bandPart = GelProjects.addBand(editor, lanePart, 33);
			Band1dArea band = (Band1dArea) ((Node) bandPart.getModel()).getElement();
			Lane1dArea lane = (Lane1dArea) ((Node) lanePart.getModel()).getElement();
			System.out.println("lane coords " + lane.getCoordinates() + " band " + band.getCoordinates() + " peak " + band.getPeakX() + "," + band.getPeakY());

			new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), Collections.singleton(lanePart)).execute(new NullProgressMonitor(), null);

			System.out.println("band raw " + band.getRawVolume() + " wbg " + band.getRawVolumeWithoutBG() + " peak " + band.getPeakValue() + " area " + band.getArea() + " rf " + band.getRfValue());
			System.out.println("lane raw " + lane.getRawVolume() + " wbg " + lane.getRawVolumeWithoutBG() + " area " + lane.getArea() + " gap " + lane.getRawVolumeGap());
			assertTrue(band.getRawVolume() > 0);
		} finally {
			GelProjects.close(editor);
		}
	}
}
