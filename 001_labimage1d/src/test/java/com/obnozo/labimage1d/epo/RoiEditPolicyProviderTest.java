package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import datamodel1dEpo.Lane1dAreaEpo;

import ij.process.ImageStatistics;


import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.MetamodelType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Job 76: the EPO edit-policy provider makes the ROI create EPO lanes whose contrast range comes from the display
 * image, and the contrast lane view writes the range chosen on its scales into the selected lane.
 */
public class RoiEditPolicyProviderTest {

	private static final String VIEW_ID = "com.obnozo.labimage1d.epo.views.contrastLane";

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

		Lane1dAreaEpo lane = createLane(editor, roiPart);

		Roi1dArea roi = (Roi1dArea) ((Node) roiPart.getModel()).getElement();
		assertTrue(roi.getChildren().contains(lane));
		ImageStatistics stats = LIHelper1d.getDisplayImagePlus(editor.getProject()).getStatistics();
		assertTrue("min " + lane.getMin() + " in the image range", lane.getMin() >= stats.min && lane.getMin() <= stats.max);
		assertTrue("max " + lane.getMax() + " above min", lane.getMax() > lane.getMin() && lane.getMax() <= stats.max + 1);
		editor.getSite().getPage().closeEditor(editor, false);
	}

	@Test
	public void contrastLaneViewWritesTheChosenRangeIntoTheSelectedLane() throws Exception {
		RoiEditPart roiPart = openGelProjectWithRoi();
		ImageDiagramEditor editor = editor();
		Lane1dAreaEpo lane = createLane(editor, roiPart);
		LaneEditPart lanePart = null;
		for (Object child : roiPart.getChildren()) {
			if (((Node) ((EditPart) child).getModel()).getElement() == lane)
				lanePart = (LaneEditPart) child;
		}
		assertNotNull("the lane has its edit part", lanePart);
		lanePart.initializeLaneCoordinates(new org.eclipse.draw2d.geometry.Point(37, 10), false, 35, false);
		spin();

		IWorkbenchPage page = editor.getSite().getPage();
		IViewPart view = page.showView(VIEW_ID, null, IWorkbenchPage.VIEW_VISIBLE);
		page.activate(editor);
		editor.getDiagramGraphicalViewer().select(lanePart);
		spin();

		Scale minScale = scale(view, "minScale");
		Scale maxScale = scale(view, "maxScale");
		assertEquals("the view shows the lane's minimum", lane.getMin(), minScale.getSelection());
		assertEquals("the view shows the lane's maximum", lane.getMax(), maxScale.getSelection());

		int chosen = lane.getMin() + 1;
		minScale.setSelection(chosen);
		minScale.notifyListeners(SWT.Selection, new Event());

		assertEquals(chosen, lane.getMin());
		page.hideView(view);
		editor.getSite().getPage().closeEditor(editor, false);
	}

	private static Scale scale(IViewPart view, String name) throws Exception {
		java.lang.reflect.Field field = ContrastLaneView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Scale) field.get(view);
	}
}
