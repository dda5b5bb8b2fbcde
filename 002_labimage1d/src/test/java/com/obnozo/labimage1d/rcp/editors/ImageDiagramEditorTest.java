/*
 * Two tests each open a gel project through GelProjects, add a ROI (and lanes, in the first) to
 * it, and close the editor in a finally block so that a failed assertion does not leave it open.
 * The first test fires a key event at the viewer's control and then asks the editor for three
 * adapters. The second test follows the dirty flag across an added ROI and a save, then reads the
 * saved diagram resource back to compare its project with the one that was edited.
 */
package com.obnozo.labimage1d.rcp.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.device.LIDeviceFile;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.workflow.SubWorkflowPage;

import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.Test;

/**
 * The image diagram editor selects all lanes with Ctrl+A and hands out its pages; changes on the editing
 * domain's own stack make it dirty, and it saves the project with the device instance of its image.
 */
public class ImageDiagramEditorTest {

	@Test
	public void ctrlASelectsAllLanesAndPagesAreHandedOut() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 225, 150);
			LaneEditPart lane1 = GelProjects.addLane(editor, roi, 37, 30);
			LaneEditPart lane2 = GelProjects.addLane(editor, roi, 92, 30);
			// The ROI is selected rather than a lane, so a selection of exactly the two lanes
			// afterwards comes from the key handling and not from the set-up.
			editor.getDiagramGraphicalViewer().select(roi);

			Event event = new Event();
			// SWT.MOD1 is the platform's primary modifier (Ctrl on most platforms, Command on
			// macOS), and the event is sent as KeyUp, so the editor has to act on the key's
			// release.
			event.stateMask = SWT.MOD1;
			event.keyCode = 'a';
			editor.getDiagramGraphicalViewer().getControl().notifyListeners(SWT.KeyUp, event);

			// Both sides are turned into sets, so the order of the selected parts does not matter.
			assertEquals(new HashSet<Object>(Arrays.asList(lane1, lane2)),
					new HashSet<Object>(editor.getDiagramGraphicalViewer().getSelectedEditParts()));
			assertTrue(editor.getAdapter(LIWorkflowView.class) instanceof SubWorkflowPage);
			assertTrue(editor.getAdapter(IPropertySheetPage.class) instanceof TabbedPropertySheetPage);
			assertTrue(editor.getAdapter(LIPlot3dView.class) instanceof LIPlot3DPage);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void domainStackChangesMakeItDirtyAndSaveKeepsTheImageDevice() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			assertFalse(editor.isDirty());
			GelProjects.addRoi(editor, 10, 5, 225, 150);
			assertTrue(editor.isDirty());
			// The image's file path is read before the save so that it can be compared with the
			// path read back from disk.
			String path = ((DeviceInstanceFile) editor.getProject().getImageStack().get(0).getDeviceInstance()).getPath();

			editor.doSave(null);

			assertFalse(editor.isDirty());
			// A new ResourceSetImpl loads the file again instead of returning the editor's
			// in-memory resource, so the assertions below check what was actually written.
			Resource saved = new ResourceSetImpl().getResource(editor.getDiagram().eResource().getURI(), true);
			Project project = (Project) saved.getContents().get(0);
			// Only the one added ROI was put into the project's areas, so the saved project has
			// exactly one area.
			assertEquals(1, project.getAreas().size());
			DeviceInstanceFile instance = (DeviceInstanceFile) project.getImageStack().get(0).getDeviceInstance();
			assertEquals(path, instance.getPath());
			// Besides keeping its path, the instance must still belong to the file device after
			// the round trip.
			assertEquals(LIDeviceFile.ID, instance.getDevice().getId());
		} finally {
			GelProjects.close(editor);
		}
	}
}
