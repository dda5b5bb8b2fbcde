/*
 * Creates lanes inside a ROI of a 1D image diagram. The targeting conditional accepts a ROI edit
 * part only where the pointer leaves room from the ROI's side edges and from existing lanes.
 * updateTargetRequest then attaches the lane index found for the pointer. performCreation makes
 * sure the project has an area, offering a default shape first. It then runs the creation command,
 * selects the new lane and runs follow-up commands on it. A static key table, filled once by the
 * static initializer, supplies the element type, the preference key and the extended-data key.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.computation.ComputeLaneRawDataCommand;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;
import com.obnozo.labimage1d.commands.macro.calibration.CreateShapeMacroHandler;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class LaneCreationTool extends LIAbstractWorkflowCreationTool{

	public LaneCreationTool() {
		// The element type is looked up under the first key of the static table, which the static
		// initializer has already filled before any constructor runs.
		super(ElementTypeRegistry.getInstance().getType(strings[0]));
	}
	
	@Override
	public boolean isEnabled() {
		// The tool is switched off whenever the project is read-only.
		return (!LIRightManager.getInstance().isProjectReadOnly());
	}
	
	@Override
	protected void updateTargetRequest() {
		super.updateTargetRequest();
		
		// The lane index is computed from the current pointer location in view coordinates, so
		// getLaneIndex translates it into the ROI figure's coordinates.
		getTargetRequest().getExtendedData().put(strings[2], getLaneIndex(
				getTargetEditPart(), getLocation(), true));
	}
	
	protected static final double tolerance = 6.0d;
	
	@Override
	protected boolean handleDragInProgress(){
		// Returning false reports drag movement as unhandled, so this tool does no work while
		// dragging.
		return false;			
	}
	
	/**
	 * get index of Lane by position(x-value) of Point
	 * 
	 * @param host
	 * @param point
	 * @param view boolean
	 * @return Lane index
	 */
	
	public static int getLaneIndex(EditPart host, Point point, boolean view){
		// Only a ROI edit part yields an index; any other host, or a point right of every lane,
		// gives -1.
		if(host instanceof RoiEditPart){
			// The point is copied so that translating it never changes the caller's location.
			Point hintLocation = point.getCopy();
			if(view){
				((RoiEditPart) host).getFigure().translateToRelative(hintLocation);	
			}
							
			Roi1dArea roi1d = AreaType1dUtils.getRoiFromEditPart((RoiEditPart) host);
			
			int index = -1;
			
			// Each child is cast to Lane1dArea and its first coordinate is read, so every child
			// must be a lane with at least one coordinate. Example: lanes starting at x 10, 50 and
			// 90 with a point at x 60 give index 2.
			for(Object o : roi1d.getChildren()){
				index++;
				if(((Coordinate) ((Lane1dArea) o).getCoordinates().get(0)).getX() > hintLocation.x){
					return index;
				}
			}
		}
		
		return -1;
	}
	
	protected void performCreation(int button) {
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if(lastEditor instanceof ImageDiagramEditor){
			ImageDiagramEditor editor = (ImageDiagramEditor) lastEditor;
			// The area check is made only when the last editor is an ImageDiagramEditor; in any
			// other editor creation goes straight ahead.
			if(isActive()
					&& editor.getProject().getAreas().size() == 0){
				int returnCode = LIHelperPlatform.askForPreference(
						Activator.getDefault().getPreferenceStore(), 
						strings[1], 
						Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogTitle, 
						Messages.PreferenceQuestionDialogs_defaultRoiQuestionDialogMessage, 
						false);
				if(returnCode == IDialogConstants.YES_ID){
					// Choosing yes creates a default shape and then continues. Any other answer
					// shows a warning and stops without creating a lane.
					CreateShapeMacroHandler.createShapeWithDefaults();
				}else {
					MessageDialog.openWarning(
							PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.CreateLaneTool_noRoiErrorTitle, 
							Messages.CreateLaneTool_noRoiErrorMessage);
					return;
				}
			}
		}
		 				
		antiScroll = true;
		EditPartViewer viewer = getCurrentViewer();
		// The command is taken before it executes so that its return values can be read afterwards
		// to find the created objects.
		Command command = getCurrentCommand();
		executeCurrentCommand();
		selectAddedObject(viewer, DiagramCommandStack.getReturnValues(command));
		antiScroll = false;
	}
	
	protected EditPartViewer.Conditional getTargetingConditional() {
		return new EditPartViewer.Conditional() {
			public boolean evaluate(EditPart editPart) {
				// A lane may only be placed inside a ROI, clear of the ROI borders
				// and of the lanes already existing there
				if(!(editPart instanceof RoiEditPart)
						|| editPart.getTargetEditPart(getTargetRequest()) == null){
					return false;
				}
				
				// The location is copied before it is translated into ROI-relative coordinates, so
				// the tool's own location stays in view coordinates.
				Point targetLocation = getLocation().getCopy();
				((LaneFigure2) ((RoiEditPart) editPart).getFigure())
				.translateToRelative(targetLocation);
				
				AreaType1dUtils.getRoiFromEditPart((RoiEditPart) editPart).getLaneSearchWidthHint();
				// Two test points lie half the tolerance to each side of the pointer. Example: a
				// pointer at x 100 gives test points at 97 and 103.
				double widthToTest = tolerance;
				
				Point newPointLeft = targetLocation.getCopy();
				newPointLeft.x -= widthToTest / 2d;
				Point newPointRight = newPointLeft.getCopy();
				newPointRight.x += widthToTest;
				
				LaneFigure2 figure = (LaneFigure2) ((RoiEditPart) editPart).getFigure();
				// The ROI figure must be a LaneFigure2. With the example points, the target is
				// rejected if a west corner lies right of x 96 or an east corner lies left of x
				// 104, which keeps at least one pixel of margin beyond each test point.
				if((figure.getPolygonPoints().getPoint(((LaneFigure2)figure).
						getIndexNorthWest())).x > newPointLeft.x - 1
						|| (figure.getPolygonPoints().getPoint(((LaneFigure2)figure).
								getIndexSouthWest())).x > newPointLeft.x - 1 
								|| (figure.getPolygonPoints().getPoint(((LaneFigure2)figure).
										getIndexNorthEast())).x < newPointRight.x + 1
										|| (figure.getPolygonPoints().getPoint(((LaneFigure2)figure).
												getIndexSouthEast())).x < newPointRight.x + 1){
					return false;
				}
				
				Collection<?> laneEPs = ((RoiEditPart) editPart).getFilteredChildrenForLanes();
				
				for(Object laneEP : laneEPs){
					LaneEditPart laneEditPart = (LaneEditPart) laneEP;
					LaneFigure laneFigure = (LaneFigure) laneEditPart.getFigure();
					// Any of the three points falling inside an existing lane's bounds rejects the
					// target, so new lanes cannot overlap existing ones at the pointer.
					if(laneFigure.getBounds().contains(newPointLeft)
							|| laneFigure.getBounds().contains(newPointRight)
							|| laneFigure.getBounds().contains(targetLocation)){
						return false;	
					}
				}
				return true;
			}
		};
	}
	
	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection createdObjects) {
		List laneParts = getEditParts(viewer, createdObjects);
		
		if(!laneParts.isEmpty()){
			// Only the first edit part is set up as a lane, but every edit part found is selected.
			updateLane(laneParts.get(0));

			viewer.setSelection(new StructuredSelection(laneParts));
		}
	}
	
	/**
	 * Returns the <code>EditParts</code> for the specified collection of <code>EObjects</code>
	 * using the passed viewer's <code>EditPartRegistry</code>.
	 * @param viewer
	 * @param createdObjects
	 * @return the edit parts found in the registry
	 */
	public static ArrayList<EditPart> getEditParts(EditPartViewer viewer, Collection<?> createdObjects) {
		ArrayList<EditPart> editParts = new ArrayList<EditPart>();
		// Objects that are not IAdaptable, or whose view has no registered edit part, are skipped,
		// so an empty input gives an empty list.
		for (Iterator<?> iter = createdObjects.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof IAdaptable) {
				Object view = ((IAdaptable) object).getAdapter(View.class);
				Object editPart = viewer.getEditPartRegistry().get(view);
				if (editPart instanceof EditPart)
					editParts.add((EditPart) editPart);
			}		
		}
		return editParts;
	}
	
	/**
	 * computes the created lane.
	 * @param creationObject
	 */
	private void updateLane(Object creationObject) {
		if(creationObject instanceof LaneEditPart){
			LaneEditPart laneEditPart = (LaneEditPart) creationObject;
			// The lane's coordinates are set up from the tool's start location before any command
			// runs.
			laneEditPart.initializeLaneCoordinates(getStartLocation(), true, -1, true);
						
			ComputeLaneRawDataCommand computeCommand =
				new ComputeLaneRawDataCommand(laneEditPart.getEditingDomain(), laneEditPart);
			
			CreateAreaCommand createAreaCommand =
				new CreateAreaCommand(laneEditPart, 11);
			
			SetAutoNamesCommand autoNamesCommand =
				new SetAutoNamesCommand(laneEditPart.getEditingDomain(), 
						AreaType1dUtils.getLaneFromEditPart(laneEditPart).eContainer());

			// The commands run directly rather than through the command stack. Area creation comes
			// first, then raw data, then automatic names for every child of the lane's container.
			// An ExecutionException is printed and swallowed, and it skips the commands after the
			// one that failed.
			try {
				createAreaCommand.execute();
				computeCommand.execute(null, null);
				autoNamesCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String getKey() {
		return AppSettings.ADD_LANE_KEY;
	}
	
	 /**
     * returns the status line message of the tool.
     * @return the status line message of the tool.
     */
	@Override
	public String getStatusBarMessage() {
		return Messages.CreateLaneTool_toolStatuslineMessage;
	}
	
	/**
	 * The three keys serve as the element type id, the preference key for the default-ROI question
	 * and the extended-data key for the lane index, in that order.
	 */
	private static final String[] strings;
	
	static {
		String[] keywords = new String[3];
		keywords[0] = decode("");
		keywords[1] = decode("");
		keywords[2] = decode("");
		strings = keywords;
	}
	
	/**
	 * XOR-decodes an obfuscated string constant.
	 * @param encoded
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] oc = encoded.toCharArray();
		for (int k = 0; k < oc.length; k++) {
			int key;
			// The key depends on the position modulo 5. For example, position 7 uses the case 2
			// key, so the same five keys repeat across the string.
			switch(k % 5){
			case 0:
				key = 71;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 45;
				break;
			}
			oc[k] = (char) (oc[k] ^ key);
		}
		// The result is interned, so equal keys share one String instance.
		return new String(oc).intern();
	}
}
