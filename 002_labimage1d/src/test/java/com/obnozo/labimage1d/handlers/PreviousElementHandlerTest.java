/*
 * Checks that the previous-element handler replaces the viewer selection with the lane before it
 * by x, wrapping from the leftmost lane to the rightmost, and that a selected band steps back from
 * its own lane. The lanes are created out of x order, so a pass shows that the order comes from
 * position, not from creation.
 */
package com.obnozo.labimage1d.handlers;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.EditPart;
import org.junit.Test;

/** The previous lane (by x, wrapping round) of the selected lane or band becomes the selection. */
public class PreviousElementHandlerTest {

	@Test
	public void selectsThePreviousLane() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 225, 150);
			// Created first but lying in the middle by x; the lanes at 37 and 147 come after it,
			// so creation order and x order differ.
			LaneEditPart middle = GelProjects.addLane(editor, roi, 92, 30);
			LaneEditPart left = GelProjects.addLane(editor, roi, 37, 30);
			LaneEditPart right = GelProjects.addLane(editor, roi, 147, 30);
			BandEditPart band = GelProjects.addBand(editor, left, 33);
			ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

			editor.getDiagramGraphicalViewer().select(middle);
			new PreviousElementHandler().execute(event);
			assertEquals(left, selected(editor));
			new PreviousElementHandler().execute(event);
			assertEquals("round to the last lane", right, selected(editor));

			editor.getDiagramGraphicalViewer().select(band);
			new PreviousElementHandler().execute(event);
			assertEquals("the lane before the band's lane", right, selected(editor));
		} finally {
			GelProjects.close(editor);
		}
	}

	private static EditPart selected(ImageDiagramEditor editor) {
		// Exactly one edit part must be selected, so a handler that adds to the selection instead
		// of replacing it fails here.
		assertEquals(1, editor.getDiagramGraphicalViewer().getSelectedEditParts().size());
		return (EditPart) editor.getDiagramGraphicalViewer().getSelectedEditParts().get(0);
	}
}
