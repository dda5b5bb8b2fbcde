/*
 * Opens a gel project and compares the images returned by three export commands, each built
 * without arguments, with the project's work and display images. A second test calls
 * Editor1dPropertyTester from a separate thread and expects false and no exception.
 */
package com.obnozo.labimage1d.preprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Collection;
import java.util.List;

import org.junit.Test;

/** The images the 1D editor hands to the platform's pre-processing and export. */
public class ExportImageCommandsTest {

	@Test
	public void workAndDisplayImagesOfTheLastEditor() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			// Taken from the first entry of the image stack: index 1 serves as the work image and
			// index 2 as the display image.
			List<Img> images = ((ExtendedImage) editor.getProject().getImageStack().get(0)).getImages();
			Img work = images.get(1);
			Img display = images.get(2);

			// ExportBothImagesCommand is expected to return both images; the other two commands
			// return one each, display and work respectively.
			Collection<Img> both = new ExportBothImagesCommand().getImages().values();
			assertEquals(2, both.size());
			assertTrue(both.contains(work) && both.contains(display));
			assertEquals(1, new ExportImageCommand().getImages().size());
			assertTrue(new ExportImageCommand().getImages().containsValue(display));
			assertEquals(1, new ExportImageTypeCommand().getImages().size());
			assertTrue(new ExportImageTypeCommand().getImages().containsValue(work));
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void editorTesterFalseWithoutActiveWindow() throws Exception {
		final boolean[] result = { true };
		final Throwable[] thrown = new Throwable[1];
		// off the UI thread the workbench has no active window
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Called with a null receiver, the "active" property, no arguments and a null
					// expected value.
					result[0] = new Editor1dPropertyTester().test(null, "active", new Object[0], null);
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		});
		thread.start();
		// Waits at most 10 s; if the thread is still running, result stays true and assertFalse
		// fails.
		thread.join(10000);
		// Any Throwable from the tester is caught in the thread and fails this assertion.
		assertNull(thrown[0]);
		assertFalse(result[0]);
	}
}
