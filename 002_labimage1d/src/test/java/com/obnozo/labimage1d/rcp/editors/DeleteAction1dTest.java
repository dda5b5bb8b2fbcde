/*
 * Tests deleting ROIs, lanes and bands in the 1D image diagram editor by pressing Delete on a
 * selection. Each test starts from a new gel project with one ROI, two lanes in it and one band in
 * the first lane, and closes the editor afterwards. pressDelete turns model elements into their
 * registered edit parts, selects them, sends a Delete key event straight to the viewer's key
 * handler, and then spins. Model changes made by the tests go through RecordingCommands on the
 * editor's command stack. Where a dialog can appear, GelProjects.answerDialogs is called first,
 * and the size of the list it returns is read as the number of dialogs shown.
 */
package com.obnozo.labimage1d.rcp.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Delete key of the editor deletes the selected ROIs, lanes and bands, with the checks before. */
public class DeleteAction1dTest {

	/**
	 * Opened in open and closed in close for every test, so no diagram state carries from one test
	 * to the next.
	 */
	private ImageDiagramEditor editor;
	/**
	 * Kept so that open can add both lanes into this ROI.
	 */
	private RoiEditPart roiPart;
	/**
	 * Model elements kept so that the tests can count children after a delete; roi should hold
	 * lane1 and lane2.
	 */
	private Roi1dArea roi;
	private Lane1dArea lane1;
	private Lane1dArea lane2;
	/**
	 * The one band, in lane1; setBand changes its model element.
	 */
	private BandEditPart bandPart;

	@Before
	public void open() throws Exception {
		// The order matters: the ROI must exist before lanes are added into roiPart, and lane1's
		// part must exist before the band is added to it. The band sits at 33 inside lane1, which
		// is at x 37 and 30 wide; lane2 is at x 92.
		editor = GelProjects.openGelProject();
		roiPart = GelProjects.addRoi(editor, 10, 5, 225, 150);
		roi = (Roi1dArea) element(roiPart);
		LaneEditPart lanePart = GelProjects.addLane(editor, roiPart, 37, 30);
		lane1 = (Lane1dArea) element(lanePart);
		lane2 = (Lane1dArea) element(GelProjects.addLane(editor, roiPart, 92, 30));
		bandPart = GelProjects.addBand(editor, lanePart, 33);
	}

	@After
	public void close() {
		GelProjects.close(editor);
	}

	/**
	 * A ClassCastException is thrown if the part's model is not a notation Node.
	 */
	private static Object element(EditPart part) {
		return ((Node) part.getModel()).getElement();
	}

	/**
	 * Scans every value in the registry and matches the domain element by identity, not equals. It
	 * throws AssertionError when no part shows the element, for example after that element has
	 * been deleted.
	 */
	private EditPart part(Object element) {
		for (Object registered : editor.getDiagramGraphicalViewer().getEditPartRegistry().values())
			if (registered instanceof EditPart && ((EditPart) registered).getModel() instanceof Node
					&& element((EditPart) registered) == element)
				return (EditPart) registered;
		throw new AssertionError("no edit part of " + element);
	}

	/** Selects the parts and presses Delete in the diagram. */
	private void pressDelete(Object... elements) {
		// The viewer selects edit parts, not model elements, so each element is mapped to its part
		// first.
		Object[] parts = new Object[elements.length];
		for (int i = 0; i < elements.length; i++)
			parts[i] = part(elements[i]);
		editor.getDiagramGraphicalViewer().setSelection(new StructuredSelection(parts));
		Event event = new Event();
		event.widget = editor.getDiagramGraphicalViewer().getControl();
		// 127 is the ASCII DEL character, which SWT also uses as the Delete key code, so both
		// fields are set to it.
		event.character = (char) 127;
		event.keyCode = 127;
		// Calling the key handler directly needs no keyboard focus on the control.
		editor.getDiagramGraphicalViewer().getKeyHandler().keyPressed(new KeyEvent(event));
		// Spins before returning, so callers assert after the delete has run.
		GelProjects.spin();
	}

	private void setBand(final boolean mwMarker) {
		// The model lives in a transactional editing domain, where a write outside a command such
		// as this RecordingCommand is refused.
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				((Band1dArea) element(bandPart)).setMwMarker(mwMarker);
			}
		});
	}

	@Test
	public void deleteBandLaneAndRoi() {
		Band1dArea band = (Band1dArea) element(bandPart);
		// Deleting the only band empties lane1 but leaves both lanes in the ROI.
		pressDelete(band);
		assertEquals("the band deleted", 0, lane1.getChildren().size());
		assertEquals(2, roi.getChildren().size());

		// No dialog answers are set up here, so this step also checks that deleting a lane without
		// bands raises no dialog that needs one.
		pressDelete(lane2);
		assertEquals("the empty lane deleted without asking", 1, roi.getChildren().size());
		assertTrue(roi.getChildren().contains(lane1));

		// A second ROI without lanes raises the project's area count to 2; deleting it should
		// return the count to 1 and leave one child in the diagram edit part.
		RoiEditPart emptyRoi = GelProjects.addRoi(editor, 20, 20, 50, 50);
		assertEquals(2, editor.getProject().getAreas().size());
		pressDelete(element(emptyRoi));
		assertEquals("the empty ROI deleted", 1, editor.getProject().getAreas().size());
		assertTrue(editor.getProject().getAreas().contains(roi));
		assertEquals(1, editor.getDiagramEditPart().getChildren().size());
	}

	@Test
	public void deleteRoiWithLanes() {
		List<String> asked = GelProjects.answerDialogs(0, 1);
		pressDelete(roi);
		assertEquals("asked, since the ROI has lanes", 1, asked.size());
		assertEquals("the ROI deleted", 0, editor.getProject().getAreas().size());
		// A null eResource means the lanes were removed from the resource along with their ROI.
		assertTrue("its lanes with it", lane1.eResource() == null && lane2.eResource() == null);
		assertEquals(0, editor.getDiagram().getChildren().size());
		assertEquals(0, editor.getDiagramEditPart().getChildren().size());
	}

	@Test
	public void markersAndReadOnlyProjectsAreKept() {
		// Turns the band into a MW marker, which the delete should refuse after a warning.
		setBand(true);
		List<String> warned = GelProjects.answerDialogs(0, 1);
		pressDelete(element(bandPart));
		assertEquals("warned: a MW marker", 1, warned.size());
		assertEquals(1, lane1.getChildren().size());
		// Clears the marker so that only the project status below can keep lane2.
		setBand(false);

		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				// APPROVED is the status under which the test expects the project to be read-only.
				editor.getProject().setStatus(ProjectStatus.APPROVED);
			}
		});
		pressDelete(lane2);
		assertEquals("read-only: the lane stays", 2, roi.getChildren().size());
	}

	/** The Rf reference lane of a ROI with Rf lines is kept with a warning; the lane after it is deleted. */
	@Test
	public void rfReferenceLaneIsKeptAndTheNextLaneDeleted() {
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				// Reference index 0 together with one Rf line; the test then expects lane1, the
				// first lane added, to be the one kept.
				roi.setRfReferenceIndex(0);
				roi.getRfLines().add(Datamodel1dFactory.eINSTANCE.createRfLine1dArea());
			}
		});
		List<String> warned = GelProjects.answerDialogs(0, 1);
		pressDelete(lane1);
		assertEquals("warned: the Rf reference", 1, warned.size());
		assertTrue("the reference lane stays", roi.getChildren().contains(lane1));

		// lane2 has no Rf role and is deleted, leaving only lane1.
		pressDelete(lane2);
		assertEquals("the lane after it deleted", 1, roi.getChildren().size());
		assertTrue(roi.getChildren().contains(lane1));
	}
}
