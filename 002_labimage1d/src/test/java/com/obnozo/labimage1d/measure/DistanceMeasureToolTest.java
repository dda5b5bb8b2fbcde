/*
 * Prepares the lane-width spinner's values with its button pressed, activates the distance tool,
 * and feeds it a press, a drag and a release; the measured length must become the spinner's value,
 * and the button must be released.
 */
package com.obnozo.labimage1d.measure;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** A line drawn with the distance tool (as the lane-width spinner's button activates it) sets the lane width. */
public class DistanceMeasureToolTest {

	@Test
	public void drawnDistanceBecomesTheLaneWidth() throws Exception {
		GelProjects.createParameterValues();
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			LaneWidthSpinnerButtonValues spinner = LaneWidthSpinnerButtonValues.getInstance();
			// The range 1..2000 takes in the expected 50, and the starting 7 differs from it, so a
			// tool that changed nothing would fail.
			spinner.setMin(1);
			spinner.setMax(2000);
			spinner.setSelection(7);
			spinner.setButtonPressed(true);
			DistanceMeasureTool tool = new DistanceMeasureTool();
			editor.getDiagramEditDomain().setActiveTool(tool);
			EditPartViewer viewer = editor.getDiagramGraphicalViewer();
			IFigure diagram = editor.getDiagramEditPart().getFigure();

			// from (20, 30) to (50, 70) on the image: 50 pixels
			Event down = GelProjects.mouseEvent(viewer, diagram, new Point(20, 30), SWT.BUTTON1);
			Event up = GelProjects.mouseEvent(viewer, diagram, new Point(50, 70), SWT.BUTTON1);
			tool.mouseDown(new MouseEvent(down), viewer);
			// The drag carries the release point, so the line already ends at (50, 70) when the
			// button comes up.
			tool.mouseDrag(new MouseEvent(up), viewer);
			tool.mouseUp(new MouseEvent(up), viewer);

			// The offsets 30 and 40 give sqrt(900 + 1600) = 50 exactly, so no tolerance is needed.
			assertEquals(50.0, spinner.getCurrentValue(), 0.0);
			assertEquals(false, spinner.getButtonPressed());
		} finally {
			GelProjects.close(editor);
		}
	}
}
