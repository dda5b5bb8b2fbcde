/*
 * Checks the MW calibration of a ROI. A lane over the first gel lane gets three bands, and MW
 * lines of 100 and 10 kDa sit on the first and last band. Then either the fitting handler runs, or
 * a dragged line point moves to another band, and each band's MW value is checked. The drag test
 * changes two states that other code shares: BandValueEditTracker.skipChecks and the editor last
 * reported active. It puts both back in finally blocks.
 */
package com.obnozo.labimage1d.calculation.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.handles.EndpointHandle;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.tracker.BandValueEditTracker;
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
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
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
			Roi1dArea roiArea = GelProjects.element(roi);
			List<Band1dArea> bands = addStandard(editor, roi);
			GelProjects.createParameterValues();

			// The single event parameter is "0". Per the class comment, that means the linear
			// fitter with Rf lines off, and the next two asserts read this back from the ROI.
			new MwFittingMacroHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));

			assertEquals(0, roiArea.getMwFitterType());
			assertFalse(roiArea.isMwUseRf());
			assertEquals(100, bands.get(0).getMwValue(), 1e-9);
			assertTrue(bands.get(0).isMwMarker());
			// The band peaks lie 40 rows apart (33, 73, 113), so band 1 sits halfway between the
			// 100 and 10 markers. The linear fit therefore gives (100 + 10) / 2 = 55, inside the
			// markers' range.
			assertEquals(55, bands.get(1).getMwValue(), 1e-6); // halfway on the line
			assertFalse(bands.get(1).isMwMarker());
			assertFalse(bands.get(1).isMwOutOfRange());
			assertEquals(10, bands.get(2).getMwValue(), 1e-9);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void mwPointDroppedOnTheNextBandMovesThereWithoutLastEditor() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		// skipChecks is static, so its value is kept here and restored in the outer finally,
		// whatever the drag does.
		boolean skipChecks = BandValueEditTracker.skipChecks;
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			List<Band1dArea> bands = addStandard(editor, roi);
			MwLineEditPart line100 = null;
			for (Object child : roi.getChildren()) {
				if (child instanceof MwLineEditPart && GelProjects.<MwLineArea>element((EditPart) child).getValue() == 100)
					line100 = (MwLineEditPart) child;
			}
			GraphicalViewer viewer = editor.getDiagramGraphicalViewer();
			// The handle is looked up in the whole figure tree from the root edit part, not only
			// under the line's own figure.
			EndpointHandle handle = findHandle(((GraphicalEditPart) viewer.getRootEditPart()).getFigure(), line100);
			assertNotNull(handle);
			DragTracker tracker = handle.getDragTracker(); // as the selection tool takes it on the handle
			// The tracker gets its edit domain before activate and its viewer before the first
			// mouse event, as the selection tool would set them.
			tracker.setEditDomain(editor.getDiagramEditDomain());
			tracker.activate();
			tracker.setViewer(viewer);
			BandValueEditTracker.skipChecks = true;

			// the 100 kDa point dragged from the first band's peak onto the second's, no editor last active at the drop
			Event from = GelProjects.mouseEvent(viewer, line100.getFigure(), peak(bands.get(0)), 0);
			Event to = GelProjects.mouseEvent(viewer, line100.getFigure(), peak(bands.get(1)), 0);
			// Move, down and drag must come in that order: the down at the first band's peak grabs
			// the point, and the drag carries it to the second band's peak.
			tracker.mouseMove(new MouseEvent(from), viewer);
			tracker.mouseDown(new MouseEvent(from), viewer);
			tracker.mouseDrag(new MouseEvent(to), viewer);
			// Reporting the editor closed leaves no editor last active when the drop lands. The
			// inner finally reactivates the editor and deactivates the tracker even if mouseUp
			// throws.
			LIEditorUtil.editorClosed(editor);
			try {
				tracker.mouseUp(new MouseEvent(to), viewer);
			} finally {
				LIEditorUtil.editorActivated(editor);
				tracker.deactivate();
			}

			// T holds the index of the band the point sits on, as addStandard sets it. So 1 means
			// the point moved from band 0 to band 1.
			assertEquals(1, GelProjects.<MwLineArea>element(line100).getCoordinates().get(0).getT());
			// After the refit, the markers are band 1 (100) and band 2 (10). So band 1 takes 100
			// exactly and band 2 keeps 10.
			assertEquals(100, bands.get(1).getMwValue(), 1e-9); // fitted anew
			assertTrue(bands.get(1).isMwMarker());
			assertEquals(10, bands.get(2).getMwValue(), 1e-9);
		} finally {
			BandValueEditTracker.skipChecks = skipChecks;
			GelProjects.close(editor);
		}
	}

	/**
	 * This is the same peak point that addStandard gives each MW line coordinate, so the drag
	 * starts exactly on the line's point.
	 */
	private static Point peak(Band1dArea band) {
		return new Point(band.getPeakX(), band.getPeakY());
	}

	/** Answers the handle of the MW line's point among the figure and its descendants. */
	private static EndpointHandle findHandle(IFigure figure, MwLineEditPart owner) {
		// The search is depth-first, parent before children: the first handle owned by this very
		// line wins, and null comes back when the subtree holds none.
		if (figure instanceof EndpointHandle && ((EndpointHandle) figure).getOwnerPart() == owner)
			return (EndpointHandle) figure;
		for (Object child : figure.getChildren()) {
			EndpointHandle handle = findHandle((IFigure) child, owner);
			if (handle != null)
				return handle;
		}
		return null;
	}

	/**
	 * Adds a lane on the first gel lane with its three bands (at Rf 28, 68 and 108 / 149) to the ROI and a standard
	 * of 100 and 10 kDa assigned to the first and the last band (as the standard tool does); answers the bands.
	 */
	private static List<Band1dArea> addStandard(ImageDiagramEditor editor, RoiEditPart roi) {
		LaneEditPart lane = GelProjects.addLane(editor, roi, 20, 35);
		final List<Band1dArea> bands = new ArrayList<Band1dArea>();
		for (int y : new int[] { 33, 73, 113 })
			bands.add((Band1dArea) ((Node) GelProjects.addBand(editor, lane, y).getModel()).getElement());
		final Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
		// The model is changed inside a RecordingCommand on the command stack, because the
		// transactional editing domain accepts writes only within a write transaction.
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
				standard.setName("standard");
				roiArea.getCalibrationStandards().add(standard);
				// Each pair is {band index, MW value}: band 0 gets 100 and band 2 gets 10, which
				// leaves band 1 to the fit.
				int[][] bandValue = { { 0, 100 }, { 2, 10 } };
				for (int[] bv : bandValue) {
					MwLineArea line = Datamodel1dFactory.eINSTANCE.createMwLineArea();
					line.setValue(bv[1]);
					line.setCalibrationStandard(standard);
					Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c.setX(bands.get(bv[0]).getPeakX());
					c.setY(bands.get(bv[0]).getPeakY());
					c.setT(bv[0]);
					c.setZ(0);
					line.getCoordinates().add(c);
					roiArea.getMwLines().add(line);
				}
			}
		});
		GelProjects.spin();
		return bands;
	}
}
