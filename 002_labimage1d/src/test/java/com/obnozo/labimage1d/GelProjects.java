package com.obnozo.labimage1d;

import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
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

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;

/**
 * Shared set-up of the in-program tests: a gel image, a 1D project opened on it in the image diagram editor,
 * and ROIs and lanes put on it as the model and the diagram hold them.
 */
public final class GelProjects {

	public static final int WIDTH = 240;
	public static final int HEIGHT = 160;

	private GelProjects() {
	}

	/** A gel: four dark lanes (x = 20 + 55 i, 35 wide), each with three darker bands, on a light ground, as a TIFF file. */
	public static File createGelImage() throws Exception {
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

	/** Makes a project of the gel image as the start does and answers the editor opened on it. */
	public static ImageDiagramEditor openGelProject() throws Exception {
		LIAbstractCommandHandlerProjectCreation.createProjectFromImage(createGelImage());
		return (ImageDiagramEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/** Adds a rectangular ROI and its view to the editor's project and answers the ROI's edit part. */
	public static RoiEditPart addRoi(final ImageDiagramEditor editor, final int x, final int y, final int width, final int height) {
		final Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				roi.setName("roi" + editor.getProject().getAreas().size());
				roi.setRfReferenceIndex(-1);
				int[][] corners = { { x, y, 9 }, { x, y + height - 1, 12 }, { x + width - 1, y + height - 1, 20 }, { x + width - 1, y, 17 } };
				for (int[] corner : corners) {
					Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c.setX(corner[0]);
					c.setY(corner[1]);
					c.setT(corner[2]);
					roi.getCoordinates().add(c);
				}
				editor.getProject().getAreas().add(roi);
				Node node = NotationFactory.eINSTANCE.createNode();
				node.setType(String.valueOf(RoiEditPart.VISUAL_ID));
				node.setElement(roi);
				Bounds bounds = NotationFactory.eINSTANCE.createBounds();
				bounds.setX(x);
				bounds.setY(y);
				bounds.setWidth(width);
				bounds.setHeight(height);
				node.setLayoutConstraint(bounds);
				editor.getDiagram().getChildren().add(node);
			}
		});
		spin();
		return (RoiEditPart) editor.getDiagramGraphicalViewer().getEditPartRegistry().get(findView(editor, roi));
	}

	/** Adds a lane from x (its left edge) to the ROI (its coordinates set by the lane edit part) and answers its edit part. */
	public static LaneEditPart addLane(final ImageDiagramEditor editor, RoiEditPart roiPart, int x, int width) {
		final Roi1dArea roi = (Roi1dArea) ((Node) roiPart.getModel()).getElement();
		final Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				lane.setName("lane" + (roi.getChildren().size() + 1));
				roi.getChildren().add(lane);
			}
		});
		// no painting before the lane has its coordinates (the program sets them in the same step)
		LaneEditPart lanePart = null;
		for (Object child : roiPart.getChildren()) {
			if (child instanceof LaneEditPart && ((Node) ((EditPart) child).getModel()).getElement() == lane)
				lanePart = (LaneEditPart) child;
		}
		int top = ((Coordinate) roi.getCoordinates().get(0)).getY();
		lanePart.initializeLaneCoordinates(new Point(x, top + 5), false, width, false);
		spin();
		return lanePart;
	}

	/** Adds a ROI over the gel (10, 5, 220 x 150) and in it a lane on the first gel lane (x 20, 35 wide); answers the lane's edit part. */
	public static LaneEditPart addGelLane(ImageDiagramEditor editor) {
		return addLane(editor, addRoi(editor, 10, 5, 220, 150), 20, 35);
	}

	/** Adds the band found around y in the lane (as the band tool finds it from the profile) and answers its edit part. */
	public static BandEditPart addBand(ImageDiagramEditor editor, LaneEditPart lanePart, int y) {
		final Lane1dArea lane = (Lane1dArea) ((Node) lanePart.getModel()).getElement();
		Coordinate nw = (Coordinate) lane.getCoordinates().get(0);
		Coordinate ne = (Coordinate) lane.getCoordinates().get(3);
		final Band1dArea band = BandAreaUtils.createBandArea(new Point((nw.getX() + ne.getX()) / 2, y), true, lanePart);
		assertTrue("a band found at y " + y, band != null);
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				band.setName("band" + (lane.getChildren().size() + 1));
				lane.getChildren().add(band);
			}
		});
		spin();
		for (Object child : lanePart.getChildren()) {
			if (child instanceof BandEditPart && ((Node) ((EditPart) child).getModel()).getElement() == band)
				return (BandEditPart) child;
		}
		throw new AssertionError("no edit part for the band at y " + y);
	}

	/** Adds the bands found around the given ys in the lane (see addBand) and answers their edit parts in that order. */
	public static BandEditPart[] addBands(ImageDiagramEditor editor, LaneEditPart lanePart, int... ys) {
		BandEditPart[] bands = new BandEditPart[ys.length];
		for (int i = 0; i < ys.length; i++)
			bands[i] = addBand(editor, lanePart, ys[i]);
		return bands;
	}

	/** Answers the model element of an edit part's view. */
	@SuppressWarnings("unchecked")
	public static <T> T element(EditPart part) {
		return (T) ((Node) part.getModel()).getElement();
	}

	/**
	 * A left-button mouse event at a point of the figure (translated to the viewer's control, as the editor hands
	 * events to a tool), with the given state mask.
	 */
	public static Event mouseEvent(EditPartViewer viewer, IFigure figure, Point point, int stateMask) {
		Point p = point.getCopy();
		figure.translateToAbsolute(p);
		Event e = new Event();
		e.widget = viewer.getControl();
		e.display = e.widget.getDisplay();
		e.x = p.x;
		e.y = p.y;
		e.button = 1;
		e.stateMask = stateMask;
		return e;
	}

	/** Moves the mouse to the event's place and clicks there with the tool. */
	public static void click(Tool tool, EditPartViewer viewer, Event e) {
		tool.mouseMove(new MouseEvent(e), viewer);
		tool.mouseDown(new MouseEvent(e), viewer);
		tool.mouseUp(new MouseEvent(e), viewer);
	}

	/**
	 * Answers the next dialog that opens (call before the code that opens it): presses its button of the given id
	 * (JFace keeps a button's id as its data; 0 is OK or Yes, 1 Cancel or No). Answers the titles of the dialogs
	 * answered, filled as they close.
	 */
	public static java.util.List<String> answerDialogs(int buttonId, int count) {
		int[] buttonIds = new int[count];
		java.util.Arrays.fill(buttonIds, buttonId);
		return answerDialogsInTurn(buttonIds);
	}

	/** Answers the next dialogs as {@link #answerDialogs(int, int)} does, each with the button of its own id, in turn. */
	public static java.util.List<String> answerDialogsInTurn(final int... buttonIds) {
		final java.util.List<String> titles = new java.util.ArrayList<String>();
		final Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			int polls;

			public void run() {
				for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
					String title = shell.getText();
					if (shell.isVisible() && shell.getData() instanceof org.eclipse.jface.dialogs.Dialog
							&& press(shell, buttonIds[titles.size()])) {
						titles.add(title);
						break;
					}
				}
				if (titles.size() < buttonIds.length && ++polls < 200)
					display.timerExec(50, this);
			}
		});
		return titles;
	}

	private static boolean press(org.eclipse.swt.widgets.Composite parent, int buttonId) {
		for (org.eclipse.swt.widgets.Control control : parent.getChildren()) {
			if (control instanceof org.eclipse.swt.widgets.Button && Integer.valueOf(buttonId).equals(control.getData())) {
				control.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				return true;
			}
			if (control instanceof org.eclipse.swt.widgets.Composite && press((org.eclipse.swt.widgets.Composite) control, buttonId))
				return true;
		}
		return false;
	}

	/**
	 * Makes the parameter values (workflow widgets) of the 1D commands, as the platform does when it reads the
	 * commands' parameters: their singletons exist from then on.
	 */
	public static void createParameterValues() {
		org.eclipse.ui.commands.ICommandService service = PlatformUI.getWorkbench()
				.getService(org.eclipse.ui.commands.ICommandService.class);
		for (org.eclipse.core.commands.Command command : service.getDefinedCommands()) {
			try {
				if (!command.getId().startsWith("com.obnozo.labimage1d") || command.getParameters() == null)
					continue;
				for (org.eclipse.core.commands.IParameter parameter : command.getParameters()) {
					try {
						parameter.getValues();
					} catch (Exception e) {
						// a parameter without values
					}
				}
			} catch (org.eclipse.core.commands.common.NotDefinedException e) {
				// not defined
			}
		}
	}

	/** Runs the pending UI work. */
	public static void spin() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// nothing
		}
	}

	/** Closes the editor without saving. */
	public static void close(ImageDiagramEditor editor) {
		editor.getSite().getPage().closeEditor(editor, false);
	}

	private static Object findView(ImageDiagramEditor editor, Object element) {
		for (Object child : editor.getDiagram().getChildren()) {
			if (((Node) child).getElement() == element)
				return child;
		}
		return null;
	}
}
