package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.policy.Roi1dSemanticEditPolicy;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import datamodel1dEpo.Lane1dAreaEpo;

import ij.process.ImageStatistics;


import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.MetamodelType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The EPO edit-policy provider makes the ROI create EPO lanes whose contrast range comes from the display
 * image. (The contrast lane view is tested in ContrastLaneViewTest with a lane display image given to the lane edit
 * part: the part makes it only after asking the command service for a command by a blanked id.)
 */
public class RoiEditPolicyProviderTest {

	/**
	 * Calls the shared set-up of the main part's tests (GelProjects, in its test fragment): this part's test build
	 * does not see it, the running program does (the part requires the main bundle).
	 */
	static Object gel(String method, Class<?>[] types, Object... args) throws Exception {
		return Class.forName("com.obnozo.labimage1d.GelProjects").getMethod(method, types).invoke(null, args);
	}

	static void spin() throws Exception {
		gel("spin", new Class<?>[0]);
	}

	/** A project of the shared gel image, open in the image diagram editor, with one ROI over the gel. */
	static RoiEditPart openGelProjectWithRoi() throws Exception {
		ImageDiagramEditor editor = (ImageDiagramEditor) gel("openGelProject", new Class<?>[0]);
		return (RoiEditPart) gel("addRoi", new Class<?>[] { ImageDiagramEditor.class, int.class, int.class, int.class, int.class },
				editor, 10, 5, 220, 150);
	}

	static ImageDiagramEditor editor() {
		return (ImageDiagramEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/** Creates a lane in the ROI as the lane tool asks the ROI's semantic policy (element type ids are blanked). */
	static Lane1dAreaEpo createLane(ImageDiagramEditor editor, RoiEditPart roiPart) throws Exception {
		CreateElementRequest request = new CreateElementRequest(editor.getEditingDomain(), null,
				new MetamodelType("", "", Datamodel1dPackage.eINSTANCE.getLane1dArea(), String.valueOf(LaneEditPart.VISUAL_ID)));
		Command command = roiPart.getCommand(new EditCommandRequestWrapper(request));
		assertTrue("the ROI can create the lane", command != null && command.canExecute());
		roiPart.getDiagramEditDomain().getDiagramCommandStack().execute(command);
		spin();
		assertTrue("an EPO lane: " + request.getNewElement(), request.getNewElement() instanceof Lane1dAreaEpo);
		return (Lane1dAreaEpo) request.getNewElement();
	}

	@Test
	public void roiCreatesEpoLanesWithTheDisplayImageContrastRange() throws Exception {
		RoiEditPart roiPart = openGelProjectWithRoi();
		ImageDiagramEditor editor = editor();

		try {
			Lane1dAreaEpo lane = createLane(editor, roiPart);

			Roi1dArea roi = (Roi1dArea) ((Node) roiPart.getModel()).getElement();
			assertTrue(roi.getChildren().contains(lane));
			ImageStatistics stats = LIHelper1d.getDisplayImagePlus(editor.getProject()).getStatistics();
			assertTrue("min " + lane.getMin() + " in the image range", lane.getMin() >= stats.min && lane.getMin() <= stats.max);
			assertTrue("max " + lane.getMax() + " above min", lane.getMax() > lane.getMin() && lane.getMax() <= stats.max + 1);
		} finally {
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}

	@Test
	public void laneIsCreatedOnceWhileTheGuardCounterIsSet() throws Exception {
		RoiEditPart roiPart = openGelProjectWithRoi();
		ImageDiagramEditor editor = editor();
		int guardCount = Roi1dSemanticEditPolicy.guardCount;
		Roi1dSemanticEditPolicy.guardCount = 1;
		try {
			Lane1dAreaEpo lane = createLane(editor, roiPart);

			Roi1dArea roi = (Roi1dArea) ((Node) roiPart.getModel()).getElement();
			assertEquals(1, roi.getChildren().size());
			assertTrue(roi.getChildren().contains(lane));
		} finally {
			Roi1dSemanticEditPolicy.guardCount = guardCount;
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}
}
