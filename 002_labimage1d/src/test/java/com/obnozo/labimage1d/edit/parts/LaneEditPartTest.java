package com.obnozo.labimage1d.edit.parts;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;

import org.eclipse.emf.transaction.RecordingCommand;
import org.junit.Test;

/** The quantification chart of a lane: the standards and the curve fitted through them. */
public class LaneEditPartTest {

	/** Standards whose raw volume is still 0 (none computed) give the curve its one point at 0. */
	@Test
	public void standardsWithoutVolumeGiveOneCurvePoint() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lane = GelProjects.addGelLane(editor);
			final BandEditPart[] bands = GelProjects.addBands(editor, lane, 33, 73);
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					for (int i = 0; i < bands.length; i++) {
						Band1dArea band = GelProjects.element(bands[i]);
						band.setQuantMarker(true);
						band.setQuantValue(i + 1);
					}
				}
			});

			LIChartInput input = lane.createQuantChartInput();

			assertEquals(2, input.getXySeries()[0].getItemCount()); // the standards
			assertEquals(1, input.getXySeries()[1].getItemCount()); // the curve
		} finally {
			GelProjects.close(editor);
		}
	}
}
