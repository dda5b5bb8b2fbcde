package com.obnozo.labimage1d.commands.macro.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.Test;

/** Job 53: the 1D lane report is built with JasperReports and exported as a PDF. */
public class CreateReport1dHandlerTest {

	@Test
	public void laneReportIsExportedAsPdf() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		RoiEditPart roi = GelProjects.addRoi(editor, 10, 10, 220, 140);
		for (int lane = 0; lane < 2; lane++) {
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 37 + 55 * lane, 30);
			GelProjects.addBand(editor, lanePart, 33 + 3 * lane);
			GelProjects.addBand(editor, lanePart, 73 + 3 * lane);
		}
		// the preference asking for a lane selection first (its key is blanked, "" at runtime) is off
		Activator.getDefault().getPreferenceStore().setValue("", false);
		// path, file name and "show" are read under blanked keys, so they share one value: a relative name
		String name = "report1d-" + System.nanoTime();
		File pdf = new File(name, name);
		try {
			new CreateReport1dHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", name), null, null));
			GelProjects.spin();

			assertTrue("written: " + pdf.getAbsolutePath(), pdf.isFile());
			byte[] bytes = Files.readAllBytes(pdf.toPath());
			assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
		} finally {
			pdf.delete();
			pdf.getParentFile().delete();
			GelProjects.close(editor);
		}
	}
}
