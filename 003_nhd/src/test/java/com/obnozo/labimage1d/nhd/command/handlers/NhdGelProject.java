/*
 * Draws a synthetic gel with ImageJ, saves it as a temporary TIFF and opens it as a project
 * through the core creation command, taking the active editor as the result. It then adds one ROI,
 * and one lane with one band for each requested row, all through the editor's transactional
 * command stack. After each addition it looks up the element's edit part to place the lane or
 * create the band. Finally it computes the bands' raw data and drains the UI queue. Tests read the
 * lanes and bands lists, make further changes through execute, and call close.
 */
package com.obnozo.labimage1d.nhd.command.handlers;

import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Set-up of the NHD tests (the 1D part's test helper is not on this part's test class path): a gel image (lanes
 * at x = 20 + 55 i, 35 wide, ground 225, lane 150, bands 30 at y = 30 + 40 b + 3 i, 6 high) opened as a 1D
 * project, with one ROI (rows 5..154) and lanes of the given left edges and widths, one band each over the gel's
 * first band, their raw data computed.
 */
final class NhdGelProject {

	final File image;
	final ImageDiagramEditor editor;
	final Roi1dArea roi;
	final List<Lane1dArea> lanes = new ArrayList<Lane1dArea>();
	/**
	 * bands.get(i) is the only band of lanes.get(i); both lists follow the rows of the constructor
	 * argument.
	 */
	final List<Band1dArea> bands = new ArrayList<Band1dArea>();

	/**
	 * Each row of laneXWidth is {left edge, width} of one lane, in order.
	 */
	NhdGelProject(int[][] laneXWidth) throws Exception {
		// An 8-bit image 240 wide and 160 high, first filled with the ground value 225.
		ByteProcessor gel = new ByteProcessor(240, 160);
		gel.setValue(225);
		gel.fill();
		// Four gel lanes with left edges 20, 75, 130 and 185, each 35 wide, covering rows 10 to
		// 149 with the value 150.
		for (int lane = 0; lane < 4; lane++) {
			gel.setValue(150);
			gel.setRoi(20 + lane * 55, 10, 35, 140);
			gel.fill();
			gel.setValue(30);
			for (int band = 0; band < 3; band++) {
				// Each lane's bands are moved down 3 pixels per lane: lane 0 has bands at y 30, 70
				// and 110, and lane 1 has them at 33, 73 and 113.
				gel.setRoi(20 + lane * 55, 30 + band * 40 + lane * 3, 35, 6);
				gel.fill();
			}
		}
		// Clears the band rectangle that the last fill left set on the processor.
		gel.resetRoi();
		image = File.createTempFile("gel", ".tif");
		image.deleteOnExit();
		// saveAsTiff returns false on failure; asserting on it stops the set-up before a missing
		// file is opened.
		assertTrue(new FileSaver(new ImagePlus("gel", gel)).saveAsTiff(image.getPath()));
		LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);
		// The new editor is taken as the active one, so the creation call must have opened it
		// before returning.
		editor = (ImageDiagramEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

		roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
		final Node roiView = NotationFactory.eINSTANCE.createNode();
		// Model changes run inside a RecordingCommand on the editing domain, because its
		// transactional editing domain refuses writes made outside a write transaction.
		execute(new Runnable() {
			public void run() {
				roi.setName("roi1");
				roi.setRfReferenceIndex(-1);
				// Each corner is {x, y, t}. The corners span x 10..229 and y 5..154, the same
				// rectangle as the bounds below: 10 + 220 - 1 = 229 and 5 + 150 - 1 = 154.
				int[][] corners = { { 10, 5, 9 }, { 10, 154, 12 }, { 229, 154, 20 }, { 229, 5, 17 } };
				for (int[] corner : corners)
					roi.getCoordinates().add(coordinate(corner[0], corner[1], corner[2]));
				editor.getProject().getAreas().add(roi);
				// The view type is the ROI part's visual id as a string, so the viewer creates a
				// RoiEditPart for the node; the cast below depends on this.
				roiView.setType(String.valueOf(RoiEditPart.VISUAL_ID));
				roiView.setElement(roi);
				Bounds bounds = NotationFactory.eINSTANCE.createBounds();
				bounds.setX(10);
				bounds.setY(5);
				bounds.setWidth(220);
				bounds.setHeight(150);
				roiView.setLayoutConstraint(bounds);
				editor.getDiagram().getChildren().add(roiView);
			}
		});
		// The edit part registry is keyed by the notation view, so the part is found without
		// walking the viewer.
		RoiEditPart roiPart = (RoiEditPart) editor.getDiagramGraphicalViewer().getEditPartRegistry().get(roiView);
		List<LaneEditPart> laneParts = new ArrayList<LaneEditPart>();
		for (int i = 0; i < laneXWidth.length; i++) {
			final Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
			execute(new Runnable() {
				public void run() {
					// Names run lane1, lane2 and so on, from the ROI's child count before the add.
					lane.setName("lane" + (roi.getChildren().size() + 1));
					roi.getChildren().add(lane);
				}
			});
			// The viewer must already have created the lane's part when the command returns;
			// otherwise partOf returns null and the next call fails.
			LaneEditPart lanePart = (LaneEditPart) partOf(roiPart.getChildren(), lane);
			// The lane starts at y 10, at the row's left edge and width.
			lanePart.initializeLaneCoordinates(new Point(laneXWidth[i][0], 10), false, laneXWidth[i][1], false);
			// The point is the lane's horizontal centre at y 33 + 3i. For row 0 = {20, 35} that is
			// (37, 33), 3 rows into gel lane 0's first band (y 30..35). The offset follows the
			// 3-pixel step between the gel lanes' first bands.
			final Band1dArea band = BandAreaUtils.createBandArea(new Point(laneXWidth[i][0] + laneXWidth[i][1] / 2, 33 + 3 * i), true, lanePart);
			execute(new Runnable() {
				public void run() {
					band.setName("band" + (lane.getChildren().size() + 1));
					lane.getChildren().add(band);
				}
			});
			// Checks that the viewer built a BandEditPart for the new band.
			assertTrue(partOf(lanePart.getChildren(), band) instanceof BandEditPart);
			lanes.add(lane);
			bands.add(band);
			laneParts.add(lanePart);
		}
		// Raw data is computed once, for all lanes together, after every band exists.
		new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), laneParts).execute(new NullProgressMonitor(), null);
		Display display = Display.getCurrent();
		// readAndDispatch returns false once no events are queued, which ends the loop.
		while (display.readAndDispatch()) {
			// the pending UI work
		}
	}

	/**
	 * Runs change inside a RecordingCommand executed on the domain's command stack, so it happens
	 * within a write transaction.
	 */
	void execute(final Runnable change) {
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				change.run();
			}
		});
	}

	/**
	 * false closes the editor without offering to save.
	 */
	void close() {
		editor.getSite().getPage().closeEditor(editor, false);
	}

	/** Makes the parameter values (workflow widgets) of the commands, as the platform does when it reads them. */
	static void createParameterValues() throws Exception {
		// Calling getValues forces each parameter's values to be built for every command whose id
		// starts with the 1D prefix.
		for (org.eclipse.core.commands.Command command : PlatformUI.getWorkbench()
				.getService(org.eclipse.ui.commands.ICommandService.class).getDefinedCommands()) {
			// Commands without parameters are skipped.
			if (command.getId().startsWith("com.obnozo.labimage1d") && command.getParameters() != null)
				for (org.eclipse.core.commands.IParameter parameter : command.getParameters()) {
					try {
						parameter.getValues();
					} catch (org.eclipse.core.commands.ParameterValuesException e) {
						// a parameter without values
					}
				}
		}
	}

	private static Coordinate coordinate(int x, int y, int t) {
		Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		c.setX(x);
		c.setY(y);
		c.setT(t);
		return c;
	}

	/**
	 * Returns the first part whose notation node's element is the same instance, or null if there
	 * is none. Every part passed in must have a Node as its model.
	 */
	private static Object partOf(List<?> parts, Object element) {
		for (Object part : parts) {
			if (((Node) ((org.eclipse.gef.EditPart) part).getModel()).getElement() == element)
				return part;
		}
		return null;
	}
}
