package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.computation.ComputeBandRfValueCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Cursor;

/**
 * A tool to create an RF line inside a RoiEditPart (LaneTemplates container).
 */
public class CreateRfLineTool extends LIAbstractWorkflowCreationTool {
	
	/** encoded string constants: [0] the element type id, [1] the name of the Rf computation command */
	private static final String[] strings = { decode(""), decode("") };

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new create rf line tool.
	 */
	public CreateRfLineTool() {
		super(ElementTypeRegistry.getInstance().getType(strings[0]));
	}
	
	/**
	 * Tests if the target it inside the appropriate EditPart (LaneTemplates).
	 * Sets the target to the RoiEditPart (surrounding LaneTemplates), if this is possible, 
	 * otherwise to the RootElement (ROI).
	 * @param editPart
	 */
	@Override
	protected void setTargetEditPart(EditPart editPart) {
		EditPart newTarget = editPart;
		
		// If the target is a BandEditPart, the parent is the corresponding LaneEditPart
		if (newTarget instanceof BandEditPart)
			newTarget = newTarget.getParent();
		// If the target is a LaneEditPart, the parent is the corresponding RoiEditPart
		if (newTarget instanceof LaneEditPart)
			newTarget = newTarget.getParent();
		
		// If the target is a RoiEditPart, it must be checked, if we are inside the actual graphics (between the outer curves).
		if (newTarget instanceof RoiEditPart) {
			if (isInsideCurveBand((RoiEditPart)newTarget)) {
				super.setTargetEditPart(newTarget);
				return;
			}
		}
		// Otherwise fall back to the contents of the root edit part.
		super.setTargetEditPart(getCurrentViewer().getRootEditPart().getContents());
	}

	/**
	 * Test if the current location is inside the area of the graphics inside the RoiEditPart
	 * (LaneTemplates area).
	 * @param roiEditPart
	 * @return true, if the current location is inside the top and bottom curves of the ROI
	 */
	private boolean isInsideCurveBand(RoiEditPart roiEditPart) {
		Point targetLocation = getLocation().getCopy();
		// translate absolute location to the LaneFigure2 relative
		LaneFigure2 laneTemplates = (LaneFigure2)roiEditPart.getFigure();
		laneTemplates.translateToRelative(targetLocation);
		// Check if the target location is inside the top (8) and bottom (32) curves of the area.
		ILIFitter topFitter = laneTemplates.getSplineFitter(8);
		if (topFitter != null) {
			if (targetLocation.y <= topFitter.computeValue(targetLocation.x))
				return false;
		}
		ILIFitter bottomFitter = laneTemplates.getSplineFitter(32);
		if (bottomFitter != null) {
			if (targetLocation.y >= bottomFitter.computeValue(targetLocation.x))
				return false;
		}
		return true;
	}

	/**
	 * Creates the RfLine if the target is a RoiEditPart and the location lies between its curves,
	 * then applies the area to the new edit part and selects it.
	 */
	@Override
	protected void performCreation(int button) {
		antiScroll = true;
		
		try {
			EditPart targetEditPart = getTargetEditPart();
			if (targetEditPart instanceof RoiEditPart) {
				if (isInsideCurveBand((RoiEditPart)targetEditPart)) {	// only create an Area, if we are inside the curves
					RfLine1dArea rfLine = createRfLineArea((RoiEditPart)targetEditPart);	// the RfLine is returned if it was created (otherwise null)
					ILIEditor activeEditor = LIEditorUtil.getLastEditor();
					if (rfLine != null && activeEditor instanceof ImageDiagramEditor) {
						EditPartViewer viewer = getCurrentViewer();
						// Store command and viewer before executing because the command will be reset.
						Command command = getCurrentCommand();
						executeCurrentCommand();
						// Select the created edit-parts
						selectEditPartsFor(viewer, 
								DiagramCommandStack.getReturnValues(command),
								rfLine, (RoiEditPart)targetEditPart, (ImageDiagramEditor)activeEditor);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}				
		
		antiScroll = false;
	}
	
	/**
	 * Create an RfLine1dArea at the start location, spanning the left and right curves of the ROI.
	 * @return	the RfLine1dArea, or null if the Rf value at the position is not positive
	 */
	private RfLine1dArea createRfLineArea(RoiEditPart parent) {
		RfLine1dArea rfLine;
		
		Point drawStart = getStartLocation().getCopy();		// start point of the RfLine on the left curve
		Point drawEnd;			// end point of the RfLine on the right curve
		
		LaneFigure2 laneTemplates = (LaneFigure2)parent.getFigure();
		laneTemplates.translateToRelative(drawStart);

		// get X-position of the left curve (1) on target position
		drawStart.x = (int)Math.round(laneTemplates.getSplineFitter(1).computeValue(drawStart.y));
		// get X-position of the right curve (4) on target position
		drawEnd = new Point((int)Math.round(laneTemplates.getSplineFitter(4).computeValue(drawStart.y)), drawStart.y);
		
		rfLine = Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
		
		// start position of the RfLine
		EList<Coordinate> coordinates = rfLine.getCoordinates();
		Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setX(drawStart.x);
		coordinate.setY(drawStart.y);
		coordinate.setT(8);
		coordinates.add(coordinate);
		// end position of the RfLine
		coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setX(drawEnd.x);
		coordinate.setY(drawEnd.y);
		coordinate.setT(16);
		coordinates.add(coordinate);
		
		
		// calculating Rf-value at RfLine position
		Point rfPosition = getStartLocation().getCopy();
		laneTemplates.translateToRelative(rfPosition);
		int lane = ((Roi1dArea)((Node)parent.getModel()).getElement()).getRfReferenceIndex();
		if (lane == -1) { // if there is no reference lane
			laneTemplates.getSplineFitter(1);
			rfPosition.x = (int)Math.round(laneTemplates.getSplineFitter(1).computeValue(rfPosition.y));
		} else {
			LaneFigure lane2 = (LaneFigure)((LaneEditPart)parent.getFilteredChildrenForLanes().get(lane)).getFigure();
			// use X-position from band function, at left and right edge of the reference lane
			rfPosition.x = (int)Math.round((lane2.getSplineFitter(true).computeValue(rfPosition.y) + 
												lane2.getSplineFitter(false).computeValue(rfPosition.y)) / 2.0);

		}
		RfValueCalculator rfCalculator = new RfValueCalculator(parent);
		double rfValue = rfCalculator.computeRfValueAt(rfPosition);
		if (rfValue <= 0)
			return null;
		
		rfLine.setRfValue(rfValue);
		
		return rfLine;
	}
	
	/**
	 * Select the just created parts and apply the area to the first of them.
	 *
	 * @param viewer the viewer
	 * @param data the data
	 * @param area the area
	 * @param roiEditPart the roi edit part
	 * @param imageDiagramEditor the image diagram editor
	 */
	private void selectEditPartsFor(EditPartViewer viewer, Collection<?> data, RfLine1dArea area,
			RoiEditPart roiEditPart, ImageDiagramEditor imageDiagramEditor) {
		List<Object> editParts = new ArrayList<Object>();
		for (Iterator<?> it = data.iterator(); it.hasNext(); ) {
			Object node = it.next();
			if(node instanceof IAdaptable) {
				Object editPart = viewer.getEditPartRegistry().get(((IAdaptable) node).getAdapter(View.class));
				if(editPart != null)
					editParts.add(editPart);
			}
		}
		if (!editParts.isEmpty()) {
			applyAreaToRoi(editParts.get(0), area, roiEditPart, imageDiagramEditor);
			viewer.setSelection(new StructuredSelection(editParts));
		}
		return;
	}
	
	/**
	 * Apply the created RfLine1dArea to the just created part (RfLineEditPart),
	 * recompute the Rf and MW values of the parent ROI and execute the area creation command.
	 *
	 * @param object the object
	 * @param area the area
	 * @param parent the parent
	 * @param imageDiagramEditor the image diagram editor
	 */
	private void applyAreaToRoi(Object object, RfLine1dArea area, RoiEditPart parent, ImageDiagramEditor imageDiagramEditor) {
		if (object instanceof RfLineEditPart) {
			Roi1dArea roi1d = (Roi1dArea)((Node)parent.getModel()).getElement();
			((RfLineEditPart)object).initializeRfCoordinates(area);
			
			CreateAreaCommand command = new CreateAreaCommand((RfLineEditPart)object, 12);
			
			try {
				ComputeBandRfValueCommand rfCommand = new ComputeBandRfValueCommand(imageDiagramEditor.getEditingDomain(), strings[1], parent);
				rfCommand.execute(null, null);
				
				// if there are MW lines, they must be recomputed
				if (roi1d.getMwLines().size() > 0) {
					for (int i=0; i<parent.getChildren().size(); i++) {
						if (parent.getChildren().get(i) instanceof MwLineEditPart) {
							RecomputeMwLineCoordinatesCommand mwCommand = new  RecomputeMwLineCoordinatesCommand(parent.getEditingDomain(), roi1d.isMwUseRf(),
									(MwLineEditPart)parent.getChildren().get(i));
							mwCommand.execute(null, null);
						}
					}
					// sets mwValues for MwLines
					FitBandValuesCommand rfCommand0 = new FitBandValuesCommand(parent.getEditingDomain(),
							Messages.ChangeCurveFittingCommandHandler_computeMWValuesCommandName,
							parent);
					rfCommand0.execute(null, null);
				}

				command.execute();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		}							
	}
	
	/**
	 * Overridden to set proper behavior for handles on BandFigure (no RfLine creation).
	 */
	@Override
	protected Cursor calculateCursor() {
		Cursor cursor;
		// check if Handle is at this mouse position
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			Handle handle = ((GraphicalViewer)viewer).findHandleAt(getLocation());
			if (handle instanceof AbstractHandle) {
				// if the target is a BandHandle and it is above the ROI, ignore the handle.
				if (handle instanceof BandHandle && getTargetEditPart() instanceof RoiEditPart)
					cursor = getDefaultCursor();
				else
					cursor = ((AbstractHandle)handle).getCursor();
			} else
				cursor = super.calculateCursor();
		} else
			cursor = super.calculateCursor();

		return cursor;
	}
	
	/**
	 * Ensures that a handle has priority over an RfLine creation; BandHandles are ignored.
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		if (button != 1) {
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		if(stateTransition(STATE_INITIAL,STATE_DRAG)) {
			getCreateRequest().setLocation(getLocation());
			lockTargetEditPart(getTargetEditPart());
		}
		EditPartViewer viewer = getCurrentViewer();
		Point p = getLocation();
		if(getDragTracker() != null)
			getDragTracker().deactivate();
		if (viewer instanceof GraphicalViewer) {
			Handle handle = ((GraphicalViewer) viewer).findHandleAt(p);
			if (handle != null) {
				// if the target is a BandHandle, ignore the handle.
				if (handle instanceof BandHandle)
					return true;
				setDragTracker(handle.getDragTracker());
				return true;
			}		
		}
		return true;
	}
	@Override
	protected boolean handleDragInProgress() {
		return false;
	}
	
	/**
	 * Enabled if the Rf/MW detection feature is licensed and the project is not read-only.
	 */
	public boolean isEnabled() {
		LICMManager rm = LICMManager.getInstance();
		
		if(rm.isFeatureLicensed(100827L, 340L, 4) == true){
			// it is licensed
			if(!LIRightManager.getInstance().isProjectReadOnly())
				return true;
		}
		
		return false;
	}
	
	public String getKey() {
		return AppSettings.createRfLineToolKey;
	}
	
	public String getStatusBarMessage() {
		return Messages.CreateRfLineTool_toolStatuslineMessage;
	}
}
