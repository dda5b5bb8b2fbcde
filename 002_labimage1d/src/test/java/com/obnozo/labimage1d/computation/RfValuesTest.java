package com.obnozo.labimage1d.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.edit.tracker.BandValueEditTracker;
import com.obnozo.labimage1d.edit.tracker.RfLabelHandleTracker;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneProfile;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * Rf values. An Rf line gets the Rf of its position in the ROI (rows 5..154); a band gets its Rf from
 * the Rf lines (and the ROI's borders, Rf 0 and 1), is reset to none, and recomputed. A lane's profile is plotted
 * over the Rf.
 */
public class RfValuesTest {

	@Test
	public void rfLineAndBandRfValues() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lane = GelProjects.addLane(editor, roi, 20, 35);
			Band1dArea band = (Band1dArea) ((Node) GelProjects.addBand(editor, lane, 73).getModel()).getElement();
			final Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			final RfLine1dArea rfLine = Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					int[][] points = { { 10, 35, 8 }, { 229, 35, 16 } }; // a straight line across the ROI at row 35
					for (int[] p : points) {
						Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						c.setX(p[0]);
						c.setY(p[1]);
						c.setT(p[2]);
						rfLine.getCoordinates().add(c);
					}
					rfLine.setRfValue(0.5);
					roiArea.getRfLines().add(rfLine);
				}
			});
			GelProjects.spin();

			new ComputeRfValuesCommand(editor.getEditingDomain(), "", roi).execute(new NullProgressMonitor(), null);
			assertEquals((35 - 5) / 149.0, rfLine.getRfValue(), 1e-9);

			new ComputeBandRfValueCommand(editor.getEditingDomain(), "", roi).execute(new NullProgressMonitor(), null);
			assertEquals((73 - 5) / 149.0, band.getRfValue(), 1e-6);

			new ResetRfValuesCommand(editor.getEditingDomain(), "", roi).execute(new NullProgressMonitor(), null);
			assertEquals(-1, band.getRfValue(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}

	/**
	 * An Rf line's value confirmed unchanged in its value dialog leaves the line in the ROI with that value, and
	 * the band trackers' flag as it was, also while the activator's sentinel is set.
	 */
	@Test
	public void unchangedRfValueKeepsTheLine() throws Exception {
		int sentinel = Activator.sentinel;
		boolean skipChecks = BandValueEditTracker.skipChecks;
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			Roi1dArea roiArea = GelProjects.element(roi);
			RfLine1dArea rfLine = addRfLine(editor, roiArea, 80, 0.5);
			GelProjects.spin();
			class Tracker extends RfLabelHandleTracker {
				Tracker(RfLineEditPart part) {
					super(part);
				}

				boolean doubleClick() {
					return handleDoubleClick(1);
				}
			}
			Tracker tracker = new Tracker(roi.getFilteredChildrenForRfLines().get(0));
			GelProjects.answerDialogs(0, 1); // OK on the value shown
			Activator.sentinel = 1;

			tracker.doubleClick();

			assertTrue(roiArea.getRfLines().contains(rfLine));
			assertEquals(0.5, rfLine.getRfValue(), 0);
			assertEquals(skipChecks, BandValueEditTracker.skipChecks);
		} finally {
			Activator.sentinel = sentinel;
			BandValueEditTracker.skipChecks = skipChecks;
			GelProjects.close(editor);
		}
	}

	/** In Rf mode the lane's profile and background are plotted at Rf positions only, also while the band counter is set. */
	@Test
	public void profileOverRfHasRfPositionsOnly() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String correctionKey = ""; // the background correction preference's key is blanked
		String correction = store.getString(correctionKey);
		int bandCount = BandAreaUtils.bandCount;
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			LaneEditPart lane = GelProjects.addLane(editor, roi, 20, 35);
			Roi1dArea roiArea = GelProjects.element(roi);
			addRfLine(editor, roiArea, 5, 0); // at the ROI's top row
			addRfLine(editor, roiArea, 154, 1); // at its bottom row
			GelProjects.spin();
			store.setValue(correctionKey, false);
			BandAreaUtils.bandCount = 1;

			LIHelper1dLaneProfile.calculateLaneProfil(lane, true);

			for (XYSeries series : new XYSeries[] { lane.getXYSeries()[0], lane.getXYSeries()[1] }) { // profile, background
				assertTrue(series.getItemCount() > 100);
				for (int i = 0; i < series.getItemCount(); i++)
					assertTrue(series.getKey() + " item " + i + " at " + series.getX(i), series.getX(i).doubleValue() <= 1.01);
			}
		} finally {
			BandAreaUtils.bandCount = bandCount;
			store.setValue(correctionKey, correction);
			GelProjects.close(editor);
		}
	}

	/** Adds an Rf line of the given value straight across the ROI of the gel (x 10 to 229) at the given row. */
	private static RfLine1dArea addRfLine(ImageDiagramEditor editor, final Roi1dArea roiArea, final int y, final double rfValue) {
		final RfLine1dArea rfLine = Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				for (int x : new int[] { 10, 229 }) {
					Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c.setX(x);
					c.setY(y);
					rfLine.getCoordinates().add(c);
				}
				rfLine.setRfValue(rfValue);
				roiArea.getRfLines().add(rfLine);
			}
		});
		return rfLine;
	}
}
