/*
 * Writes a plain 100 by 80 grey TIFF to a temporary file and makes a project from it, then takes
 * the workbench's active editor as that project's editor. It adds a ROI with one lane and one band
 * to the model, gives only the ROI a notation node and checks the edit part types found at each of
 * the three levels. A second test passes CreateRoiCoordinatesEditPolicy a view request with
 * neither an element nor a semantic hint and expects no command.
 */
package com.obnozo.labimage1d.edit.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The 1D edit parts: a ROI view gets its edit part, and the canonical policies add the lane and band views; the
 * diagram's ROI coordinates policy.
 */
public class EditPartProvider1DTest {

	/**
	 * Builds the project from a real image file, since createProjectFromImage takes a file.
	 */
	@Test
	public void roiLaneAndBandGetTheirEditParts() throws Exception {
		// The temporary file is removed when the JVM exits.
		File file = File.createTempFile("gel", ".tif");
		file.deleteOnExit();
		// An 8-bit image filled with the single value 220; its content only needs to be readable
		// as an image.
		ByteProcessor gel = new ByteProcessor(100, 80);
		gel.setValue(220);
		gel.fill();
		new FileSaver(new ImagePlus("gel", gel)).saveAsTiff(file.getPath());
		Project1D project = (Project1D) LIAbstractCommandHandlerProjectCreation.createProjectFromImage(file);
		// Relies on project creation having opened the project's editor as the active one.
		ImageDiagramEditor editor = (ImageDiagramEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

		// The model and the diagram are changed inside one recorded command on the editor's stack.
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
				Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
				Band1dArea band = Datamodel1dFactory.eINSTANCE.createBand1dArea();
				// The tree is built from the bottom up and attached to the project last, so it
				// reaches the project already complete.
				lane.getChildren().add(band);
				roi.getChildren().add(lane);
				project.getAreas().add(roi);
				// Only the ROI gets a notation node; the lane and band parts asserted below come
				// without nodes of their own from this test.
				Node node = NotationFactory.eINSTANCE.createNode();
				// The node's type holds the ROI's visual ID as a string.
				node.setType(String.valueOf(RoiEditPart.VISUAL_ID));
				node.setElement(roi);
				// A new notation node has no layout constraint, so empty Bounds are given here.
				node.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
				editor.getDiagram().getChildren().add(node);
			}
		});

		// Exactly one child is expected: the ROI's.
		assertEquals(1, editor.getDiagramEditPart().getChildren().size());
		EditPart roiPart = (EditPart) editor.getDiagramEditPart().getChildren().get(0);
		assertTrue(roiPart.toString(), roiPart instanceof LINodeEditPartRoi1D);
		assertEquals(1, roiPart.getChildren().size());
		EditPart lanePart = (EditPart) roiPart.getChildren().get(0);
		assertTrue(lanePart.toString(), lanePart instanceof LINodeEditPartLane1D);
		assertEquals(1, lanePart.getChildren().size());
		assertTrue(lanePart.getChildren().get(0) instanceof LINodeEditPartBand1D);
		// Closed without saving. This is not in a finally block, so a failed assertion leaves the
		// editor open.
		editor.getSite().getPage().closeEditor(editor, false);
	}

	/** A view to create without a semantic hint is not the ROI's: the ROI coordinates policy leaves it to the default. */
	@Test
	public void viewWithoutSemanticHintIsLeftToTheDefault() {
		// Neither an element adapter nor a semantic hint is given.
		CreateViewRequest request = new CreateViewRequest(new CreateViewRequest.ViewDescriptor(null, null));

		assertNull(new CreateRoiCoordinatesEditPolicy().getCommand(request));
	}
}
