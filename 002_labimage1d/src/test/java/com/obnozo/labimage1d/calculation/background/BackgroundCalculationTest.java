package com.obnozo.labimage1d.calculation.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneProfile;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * The background subtraction handler stores the method in the lanes and recomputes the band data; the lane profile
 * plotted with background correction.
 */
public class BackgroundCalculationTest {

	@Test
	public void minimumProfileBackgroundIsSubtracted() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lanePart = GelProjects.addGelLane(editor);
			Band1dArea band = GelProjects.element(GelProjects.addBand(editor, lanePart, 33));
			Lane1dArea lane = GelProjects.element(lanePart);

			GelProjects.createParameterValues();
			// method and parameter share the blanked key: 5, the minimum of the profile
			ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("", "5"), null, null);
			new BackgroundCalculationCommandHandler().toExecute(event);

			assertEquals(5, lane.getBackgroundMethod());
			// the minimum of the profile is the ground (30) above and below the gel lane
			assertEquals((6 * 225 + 3 * 105) * 35, band.getRawVolume(), 0.01);
			assertEquals((6 * (225 - 30) + 3 * (105 - 30)) * 35, band.getRawVolumeWithoutBG(), 0.01);
			assertEquals(225 - 30, band.getPeakValueWithoutBG(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}

	/** With background correction on, the lane's plotted profile is the corrected one, also while the band counter is set. */
	@Test
	public void correctedProfileIsPlottedWithBackgroundCorrection() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String correctionKey = ""; // the background correction preference's key is blanked
		String correction = store.getString(correctionKey);
		int bandCount = BandAreaUtils.bandCount;
		int sentinel = Activator.sentinel;
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneEditPart lanePart = GelProjects.addGelLane(editor);
			GelProjects.addBand(editor, lanePart, 33);
			GelProjects.createParameterValues();
			new BackgroundCalculationCommandHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "5"), null, null));
			store.setValue(correctionKey, true);
			BandAreaUtils.bandCount = 1;

			LIHelper1dLaneProfile.calculateLaneProfil(lanePart, false);

			float[] corrected = new LaneProfile(lanePart,
					ProjectImageHelper.getSecondImagePlus(editor.getProject()).getCalibration()).getBaselineCorrected();
			XYSeries profile = lanePart.getXYSeries()[0];
			assertEquals(corrected.length, profile.getItemCount());
			for (int i = 0; i < corrected.length; i++)
				assertEquals("row " + i, corrected[i], profile.getY(i).floatValue(), 0.01);
			assertNull(lanePart.getXYSeries()[1]); // no background curve over the corrected profile
		} finally {
			BandAreaUtils.bandCount = bandCount;
			Activator.sentinel = sentinel;
			store.setValue(correctionKey, correction);
			GelProjects.close(editor);
		}
	}
	@Test
	public void rectangleMethodWithoutMeasuredRectangleIsRefused() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			Band1dArea band = GelProjects.element(GelProjects.addBand(editor, GelProjects.addGelLane(editor), 33));
			GelProjects.createParameterValues();
			List<String> dialogs = GelProjects.answerDialogs(0, 1);

			// 1: the mean of a rectangle measured on the image, none measured yet
			new BackgroundCalculationCommandHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "1"), null, null));

			assertEquals(1, dialogs.size());
			assertEquals(0, band.getRawVolume(), 0); // the band data are not computed
		} finally {
			GelProjects.close(editor);
		}
	}
}
