package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.Test;

/**
 * Lane names imported from a list parameter or a text file, given to the lanes in the order of their ROI
 * and then of their x position. (The parameter keys are blanked: the code reads them under "".)
 */
public class NameImportCommandHandlerTest {

	/**
	 * The handler takes one parameter: a list of names or the path of a text file.
	 */
	private static ExecutionEvent event(Object value) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("", value);
		return new ExecutionEvent(null, parameters, null, null);
	}

	private static Lane1dArea lane(LaneEditPart part) {
		return (Lane1dArea) ((Node) part.getModel()).getElement();
	}

	@Test
	public void namesFromAListGoToTheLanesFromLeftToRight() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		RoiEditPart roiPart = GelProjects.addRoi(editor, 5, 5, 230, 150);
		// made out of order: the handler sorts them by x
		LaneEditPart right = GelProjects.addLane(editor, roiPart, 130, 35);
		LaneEditPart left = GelProjects.addLane(editor, roiPart, 20, 35);
		LaneEditPart middle = GelProjects.addLane(editor, roiPart, 75, 35);

		// Two names for three lanes, so the rightmost lane gets none.
		new NameImportCommandHandler().toExecute(event(Arrays.asList("P", "Q")));

		assertEquals("P", lane(left).getName());
		assertEquals("Q", lane(middle).getName());
		assertEquals("a lane without a name in the list keeps its own", "lane1", lane(right).getName());
		GelProjects.close(editor);
	}

	@Test
	public void namesFromAFileSkipCommentsAndEmptyLines() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		RoiEditPart roiPart = GelProjects.addRoi(editor, 5, 5, 230, 150);
		LaneEditPart left = GelProjects.addLane(editor, roiPart, 20, 35);
		LaneEditPart right = GelProjects.addLane(editor, roiPart, 75, 35);
		File file = File.createTempFile("names", ".txt");
		file.deleteOnExit();
		// The comment line and the empty line are skipped, leaving X and Y for the two lanes in x
		// order.
		Files.write(file.toPath(), Arrays.asList("# lane names", "X", "", "Y"));

		new NameImportCommandHandler().toExecute(event(file.getPath()));

		assertEquals("X", lane(left).getName());
		assertEquals("Y", lane(right).getName());

		// an unreadable file changes nothing
		new NameImportCommandHandler().toExecute(event(new File(file.getPath() + ".missing").getPath()));
		assertEquals("X", lane(left).getName());
		GelProjects.close(editor);
	}
}
