/*
 * Drives band figures and a point curve figure directly: a band added at row 73 on a gel lane has
 * its south-west handle dragged 2 px down, an AreaMoveTracker subclass exposes getCommand while
 * nothing is selected, and a PointCurveFigure is hit tested before and after its points are
 * replaced. The two editor tests close the project in finally, and the move test restores the
 * static BandValueEditTracker.skipChecks flag it changes.
 */
package com.obnozo.labimage1d.edit.bands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.tracker.AreaMoveTracker;
import com.obnozo.labimage1d.edit.tracker.BandValueEditTracker;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.commands.Command;
import org.junit.Test;

/**
 * Resizing a band by a handle of its lower border, as the band's resize policy does while the user drags, and
 * moving it by its move handle; hit testing an MW curve.
 */
public class BandFigureTest {

	@Test
	public void bottomHandleMovesTheWholeLowerBorderAlike() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			BandFigure band = (BandFigure) GelProjects.addBand(editor, GelProjects.addGelLane(editor), 73).getFigure();
			// A copy, so the y values from before the drag survive it.
			PointList before = band.getPolygonPoints().getCopy();
			int southWest = band.getIndexSouthWest();
			Point p = before.getPoint(southWest).translate(0, 2);

			band.dragHandle(southWest, p, false, false, false);

			// Every point from the south-west index to the south-east index belongs to the lower
			// border, and each must move by the same 2 px.
			for (int i = southWest; i <= band.getIndexSouthEast(); i++)
				assertEquals("point " + i, before.getPoint(i).y + 2, band.getPolygonPoints().getPoint(i).y);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void moveWithNothingSelectedGivesNoCommand() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		boolean skipChecks = BandValueEditTracker.skipChecks;
		try {
			final BandEditPart band = GelProjects.addBand(editor, GelProjects.addGelLane(editor), 73);
			// Overrides only to make getCommand callable from the test.
			class Tracker extends AreaMoveTracker {
				Tracker() {
					super(null, band);
				}

				@Override
				public Command getCommand() {
					return super.getCommand();
				}
			}
			Tracker tracker = new Tracker();
			tracker.setViewer(editor.getDiagramGraphicalViewer());
			editor.getDiagramGraphicalViewer().deselectAll();
			// Set for this check and put back in finally.
			BandValueEditTracker.skipChecks = true;

			assertFalse(tracker.getCommand().canExecute());
		} finally {
			BandValueEditTracker.skipChecks = skipChecks;
			GelProjects.close(editor);
		}
	}

	/** An MW curve hit tested before its points are replaced is hit along its new points. */
	@Test
	public void curveIsHitAlongItsReplacedPoints() {
		PointCurveFigure curve = new PointCurveFigure();
		curve.setPolygonPoints(coordinates(0, 10, 100, 10));
		// This first hit test runs on the old points, so whatever it builds from them must not
		// survive setPolygonPoints.
		assertTrue(curve.containsPoint(50, 10));

		curve.setPolygonPoints(coordinates(0, 50, 100, 50));

		assertTrue(curve.containsPoint(50, 50));
		assertFalse(curve.containsPoint(50, 10));
	}

	/**
	 * Reads x,y pairs from a flat array, so the count of values must be even.
	 */
	private static EList<Coordinate> coordinates(int... xy) {
		EList<Coordinate> coordinates = new BasicEList<Coordinate>();
		for (int i = 0; i < xy.length; i += 2) {
			Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			c.setX(xy[i]);
			c.setY(xy[i + 1]);
			coordinates.add(c);
		}
		return coordinates;
	}
}
