package com.obnozo.labimage1d.parametervalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.junit.Test;

/**
 * A rectangle dragged with the measuring tool (as the "rectangle" background method activates it) gives the
 * mean intensity of the work image inside it to the background-parameter spinner.
 */
public class Roi1dCreationToolTest {

	@Test
	public void draggedRectangleGivesItsMeanIntensity() throws Exception {
		GelProjects.createParameterValues();
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			ImagePlus work = ProjectImageHelper.getSecondImagePlus(editor.getProject());
			EditPartViewer viewer = editor.getDiagramGraphicalViewer();
			IFigure diagram = editor.getDiagramEditPart().getFigure();

			// the ground left of the first lane
			List<Double> ground = measure(editor, viewer, diagram, new Point(2, 2), new Point(14, 9));
			assertEquals(work.getProcessor().getPixelValue(5, 5), ground.get(0), 1e-6);
			// half in the first band of the first lane (rows 30-35), half in its lane
			List<Double> band = measure(editor, viewer, diagram, new Point(25, 30), new Point(35, 42));
			double expected = (6 * work.getProcessor().getPixelValue(30, 32) + 6 * work.getProcessor().getPixelValue(30, 40)) / 12;
			assertEquals(expected, band.get(0), 1e-6);
			assertTrue(ground.get(0) != band.get(0));
			assertEquals(10.0, band.get(3), 0.0);
			assertEquals(12.0, band.get(4), 0.0);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void rectangleDraggedUpAndLeftGivesItsMeanIntensity() throws Exception {
		GelProjects.createParameterValues();
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			ImagePlus work = ProjectImageHelper.getSecondImagePlus(editor.getProject());
			// the rectangle of the first test's band drag, dragged from its lower right corner
			List<Double> band = measure(editor, editor.getDiagramGraphicalViewer(), editor.getDiagramEditPart().getFigure(),
					new Point(35, 42), new Point(25, 30));
			double expected = (6 * work.getProcessor().getPixelValue(30, 32) + 6 * work.getProcessor().getPixelValue(30, 40)) / 12;
			assertEquals(expected, band.get(0), 1e-6);
		} finally {
			GelProjects.close(editor);
		}
	}

	private static List<Double> measure(ImageDiagramEditor editor, EditPartViewer viewer, IFigure diagram, Point from, Point to) {
		Roi1dCreationTool tool = new Roi1dCreationTool();
		editor.getDiagramEditDomain().setActiveTool(tool);
		tool.mouseDown(new MouseEvent(GelProjects.mouseEvent(viewer, diagram, from, SWT.BUTTON1)), viewer);
		tool.mouseDrag(new MouseEvent(GelProjects.mouseEvent(viewer, diagram, to, SWT.BUTTON1)), viewer);
		tool.mouseUp(new MouseEvent(GelProjects.mouseEvent(viewer, diagram, to, SWT.BUTTON1)), viewer);
		return BackgroundMethodParameterSpinnerValues.getInstance().getBackgroundParameters();
	}
}
