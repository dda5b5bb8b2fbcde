/*
 * Opens a gel project and checks the pre-processing registry's view of it: the three suppliers for
 * the project's type in order, and the same image objects the project holds at indices 1 and 2. It
 * then inverts the work image and checks that only the image at index 1 changes.
 */
package com.obnozo.labimage1d.preprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;
import com.obnozo.labimage.core.preprocessing.commands.external.LIPreprocessingImageRegistry;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerInvertImageWork;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Through the host, the pre-processing takes the 1D project's images from the registered suppliers. */
public class PreprocessingImageSuppliersTest {

	@Test
	public void preprocessingTakesTheImagesFromThe1dSuppliers() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			Project project = editor.getProject();
			List<String> suppliers = new ArrayList<String>();
			for (IPreprocessingCommandImage supplier : LIPreprocessingImageRegistry.getInstance().getSuppliers(project.getType()))
				suppliers.add(supplier.getClass().getSimpleName());
			// List equality compares order, so the suppliers must also be registered in this
			// order.
			assertEquals(Arrays.asList("ExportImageCommand", "ExportImageTypeCommand", "ExportBothImagesCommand"), suppliers);

			List<Img> images = ((ExtendedImage) project.getImageStack().get(0)).getImages();
			// Identity, not equality: the registry must hand out the project's own images, not
			// copies.
			assertSame(images.get(1), LIPreprocessingImageRegistry.getInstance().getImg(project, 1));
			assertSame(images.get(2), LIPreprocessingImageRegistry.getInstance().getImg(project, 2));

			// The bytes are cloned so the snapshots stay as they were even if getBytes returns the
			// stored array and the inversion works in place.
			byte[] work = images.get(1).getBytes().clone();
			byte[] display = images.get(2).getBytes().clone();
			new LICommandHandlerInvertImageWork().toExecute(null);
			assertFalse("the supplied work image inverted", Arrays.equals(work, images.get(1).getBytes()));
			assertArrayEquals("the display image kept", display, images.get(2).getBytes());
		} finally {
			GelProjects.close(editor);
		}
	}
}
