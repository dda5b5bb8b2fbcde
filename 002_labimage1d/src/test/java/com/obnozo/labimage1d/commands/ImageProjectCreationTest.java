package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Issue 10: a 1D project made from a gel image, as the platform makes it (the image handed to the
 * project wizard, the creation command run), opens in the image diagram editor with the image.
 */
public class ImageProjectCreationTest {

	private static final int WIDTH = 240;
	private static final int HEIGHT = 160;

	@Test
	public void projectFromGelImageOpensInImageDiagramEditor() throws Exception {
		File image = createGelImage();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		Object project = LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);

		assertTrue("a 1D project: " + project, project instanceof Project1D);
		IEditorPart editor = page.getActiveEditor();
		assertTrue("the image diagram editor: " + editor, editor instanceof ImageDiagramEditor);
		ImageDiagramEditor diagramEditor = (ImageDiagramEditor) editor;
		assertSame(project, diagramEditor.getProject());
		assertTrue(diagramEditor.getDiagramEditPart() instanceof DiagramEditPart1D);
		Rectangle shown = ((LIAbstractDiagramEditPart.LIImageLayerDefault) diagramEditor.getDiagramEditPart().getFigure()
				.getChildren().get(0)).getImage().getBounds();
		assertEquals(WIDTH, shown.width);
		assertEquals(HEIGHT, shown.height);
		ImagePlus work = ((Project1D) project).getImagePlus(0, 1);
		assertEquals(WIDTH, work.getWidth());
		assertEquals(HEIGHT, work.getHeight());
		page.closeEditor(editor, false);
	}

	/** A gel: four dark lanes, each with three darker bands, on a light ground, as a TIFF file. */
	private static File createGelImage() throws Exception {
		ByteProcessor gel = new ByteProcessor(WIDTH, HEIGHT);
		gel.setValue(225);
		gel.fill();
		for (int lane = 0; lane < 4; lane++) {
			int x = 20 + lane * 55;
			gel.setValue(150);
			gel.setRoi(x, 10, 35, HEIGHT - 20);
			gel.fill();
			gel.setValue(30);
			for (int band = 0; band < 3; band++) {
				gel.setRoi(x, 30 + band * 40 + lane * 3, 35, 6);
				gel.fill();
			}
		}
		gel.resetRoi();
		File file = File.createTempFile("gel", ".tif");
		file.deleteOnExit();
		assertTrue(new FileSaver(new ImagePlus("gel", gel)).saveAsTiff(file.getPath()));
		return file;
	}
}
