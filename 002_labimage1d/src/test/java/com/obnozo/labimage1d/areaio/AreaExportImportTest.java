/*
 * Checks that the area export and import handlers carry a ROI with its lanes and bands from one
 * project into another, and that importing from a missing path fails. The first test builds a ROI
 * with two lanes of three bands each through GelProjects, exports it, and closes the source. It
 * then opens a new gel project, imports, and counts the areas in the model and the edit parts in
 * the diagram.
 */
package com.obnozo.labimage1d.areaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.junit.Test;

/** The areas of one project are written to a file and read into another project. */
public class AreaExportImportTest {

	/** The handlers read their one file parameter under a blanked key, "" at runtime. */
	private static ExecutionEvent event(String location) {
		return new ExecutionEvent(null, Collections.singletonMap("", location), null, null);
	}

	@Test
	public void areasExportedFromOneProjectAreImportedIntoAnother() throws Exception {
		File file = File.createTempFile("areas", ".bin");
		// createTempFile leaves an empty file; deleting it makes the later length check prove that
		// the export wrote the file.
		file.delete();
		file.deleteOnExit();
		ImageDiagramEditor source = GelProjects.openGelProject();
		RoiEditPart roi = GelProjects.addRoi(source, 10, 10, 220, 140);
		for (int lane = 0; lane < 2; lane++) {
			LaneEditPart lanePart = GelProjects.addLane(source, roi, 37 + 55 * lane, 30);
			for (int band = 0; band < 3; band++) {
				// Worked example: lane 1, band 2 gives y 33 + 80 + 3 = 116, inside the gel band
				// drawn at rows 113 to 118.
				GelProjects.addBand(source, lanePart, 33 + 40 * band + 3 * lane);
			}
		}

		Object result = new ExportAreasCommandHandler().toExecute(event(file.getPath()));

		assertTrue(result instanceof CommandResult && ((CommandResult) result).getStatus().isOK());
		assertTrue("written: " + file, file.length() > 0);
		GelProjects.close(source);

		ImageDiagramEditor target = GelProjects.openGelProject();
		new ImportAreasCommandHandler().toExecute(event(file.getPath()));
		// Lets pending UI work run so the imported views have edit parts before they are counted.
		GelProjects.spin();

		assertEquals(1, target.getProject().getAreas().size());
		Roi1dArea imported = (Roi1dArea) target.getProject().getAreas().get(0);
		assertEquals(2, imported.getChildren().size());
		assertEquals(3, ((Lane1dArea) imported.getChildren().get(0)).getChildren().size());
		assertEquals("the ROI view came along", 1, target.getDiagramEditPart().getChildren().size());
		// The ROI edit part holds the two lane edit parts.
		assertEquals(2, ((EditPart) target.getDiagramEditPart().getChildren().get(0)).getChildren().size());
		GelProjects.close(target);
	}

	@Test
	public void importOfAMissingFileIsRefused() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Object result = new ImportAreasCommandHandler().toExecute(event(new File("/nonexistent/areas.bin").getPath()));
		assertEquals(IStatus.ERROR, ((CommandResult) result).getStatus().getSeverity());
		assertTrue(editor.getProject().getAreas().isEmpty());
		GelProjects.close(editor);
	}
}
