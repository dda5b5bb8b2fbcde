package com.obnozo.labimage1d.areaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.junit.Test;

/**
 * The quantification standard value set on a lane or a band by parameters. The parameters (ROI, lane,
 * band, value) share the blanked key, so "1" names the first ROI, lane and band and the value 1.
 */
public class QuantMarkerHandlersTest {

	private static ExecutionEvent event(String value) {
		// One entry answers every parameter, so ROI, lane, band and value all read the same text.
		return new ExecutionEvent(null, Collections.singletonMap("", value), null, null);
	}

	@Test
	public void laneMarkerThenBandMarkerReplacesIt() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lanePart = GelProjects.addGelLane(editor);
			Lane1dArea lane = GelProjects.element(lanePart);
			Band1dArea band = GelProjects.element(GelProjects.addBand(editor, lanePart, 33));

			CommandResult laneResult = (CommandResult) new SetLaneQuantHandler().toExecute(event("1"));
			assertTrue(laneResult.getStatus().isOK());
			assertTrue(lane.isQuantMarker());
			// Delta 0: the value must be exactly 1.
			assertEquals(1, lane.getQuantValue(), 0);

			// a band marker clears the lane markers of the ROI first
			CommandResult bandResult = (CommandResult) new SetBandQuantHandler().toExecute(event("1"));
			assertTrue(bandResult.getStatus().isOK());
			assertFalse(lane.isQuantMarker());
			assertTrue(band.isQuantMarker());
			assertEquals(1, band.getQuantValue(), 0);

			// and a lane marker clears the band markers
			new SetLaneQuantHandler().toExecute(event("1"));
			assertTrue(lane.isQuantMarker());
			assertFalse(band.isQuantMarker());
			// Clearing a band marker also sets its value back to -1.
			assertEquals(-1, band.getQuantValue(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void aMissingRoiIsRefused() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			Band1dArea band = GelProjects.element(GelProjects.addBand(editor, GelProjects.addGelLane(editor), 33));

			// Names ROI 2, lane 2, band 2 and value 2; only one ROI exists, so the handler
			// refuses.
			CommandResult result = (CommandResult) new SetBandQuantHandler().toExecute(event("2")); // ROI 2
			assertFalse(result.getStatus().isOK());
			assertFalse(band.isQuantMarker());
			// -1 is still the band's value, so nothing was written before the refusal.
			assertEquals(-1, band.getQuantValue(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}
}
