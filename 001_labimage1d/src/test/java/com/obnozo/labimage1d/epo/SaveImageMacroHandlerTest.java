/*
 * Checks that SaveImageMacroHandler writes the open project's display image as exactly one file
 * into a destination directory that does not exist beforehand. The test saves a synthetic TIFF,
 * makes a project from it, and runs the handler with the destination path. It then reopens the
 * written file and compares its size and one pixel with the project's display image.
 */
package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.external.LIHelper1d;

import datamodel1d.Project1D;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The macro handler saves the display image of the open project into the destination directory. */
public class SaveImageMacroHandlerTest {

	@Test
	public void displayImageIsSavedIntoTheDestinationDirectory() throws Exception {
		File image = File.createTempFile("gel", ".tif");
		image.deleteOnExit();
		// The image is 90 x 60 at value 200, with a 15 x 40 block at value 40 starting at (20,
		// 10). Pixel (25, 30) falls inside that block (x 20 to 34, y 10 to 49), so the pixel check
		// tests content and not only size.
		ByteProcessor gel = new ByteProcessor(90, 60);
		gel.setValue(200);
		gel.fill();
		gel.setValue(40);
		gel.setRoi(20, 10, 15, 40);
		gel.fill();
		assertTrue(new FileSaver(new ImagePlus("gel", gel)).saveAsTiff(image.getPath()));
		// Creating the project opens it in an editor, which becomes the active editor read on the
		// next line.
		Project1D project = (Project1D) LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The "out" subdirectory of a fresh temporary directory does not exist yet, so the test
		// also checks that the handler creates it.
		File directory = new File(Files.createTempDirectory("epo").toFile(), "out");

		// both destination parameters are read under blanked keys ("" at runtime)
		new SaveImageMacroHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", directory.getPath()), null, null));

		assertTrue("directory made", directory.isDirectory());
		File[] saved = directory.listFiles();
		assertEquals(1, saved.length);
		ImagePlus written = IJ.openImage(saved[0].getPath());
		assertNotNull(written);
		ImagePlus display = LIHelper1d.getDisplayImagePlus(project);
		assertEquals(display.getWidth(), written.getWidth());
		assertEquals(display.getHeight(), written.getHeight());
		// The written image is compared with the display image, not with the source TIFF, at a
		// pixel inside the dark block.
		assertEquals(display.getProcessor().getPixelValue(25, 30), written.getProcessor().getPixelValue(25, 30), 0.0);
		editor.getSite().getPage().closeEditor(editor, false);
	}
}
