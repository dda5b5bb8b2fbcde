/*
 * Makes a gel image file, hands it to the platform's project creation from an image, and checks
 * that the result is a 1D project shown in the active image diagram editor. The diagram's image
 * layer and the project's working image must both have the helper's width and height, and the
 * editor is then closed without saving.
 */
package com.obnozo.labimage1d.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;

import ij.ImagePlus;

import java.io.File;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * A 1D project made from a gel image, as the platform makes it (the image handed to the
 * project wizard, the creation command run), opens in the image diagram editor with the image.
 */
public class ImageProjectCreationTest {

	@Test
	public void projectFromGelImageOpensInImageDiagramEditor() throws Exception {
		File image = GelProjects.createGelImage();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		// The active editor is read only after this call, since the test expects the creation to
		// have opened it.
		Object project = LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);

		assertTrue("a 1D project: " + project, project instanceof Project1D);
		IEditorPart editor = page.getActiveEditor();
		assertTrue("the image diagram editor: " + editor, editor instanceof ImageDiagramEditor);
		ImageDiagramEditor diagramEditor = (ImageDiagramEditor) editor;
		assertSame(project, diagramEditor.getProject());
		assertTrue(diagramEditor.getDiagramEditPart() instanceof DiagramEditPart1D);
		// The first child of the diagram figure is taken as the image layer; its image's bounds
		// give the size shown.
		Rectangle shown = ((LIAbstractDiagramEditPart.LIImageLayerDefault) diagramEditor.getDiagramEditPart().getFigure()
				.getChildren().get(0)).getImage().getBounds();
		assertEquals(GelProjects.WIDTH, shown.width);
		assertEquals(GelProjects.HEIGHT, shown.height);
		ImagePlus work = ((Project1D) project).getImagePlus(0, 1);
		assertEquals(GelProjects.WIDTH, work.getWidth());
		assertEquals(GelProjects.HEIGHT, work.getHeight());
		// With save false the editor closes without a save prompt.
		page.closeEditor(editor, false);
	}
}
