package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.edit.command.UpdatePolygonCoordinatesCommand;
import com.obnozo.labimage1d.edit.bands.PointCurveFigure;
import com.obnozo.labimage1d.edit.handles.EndpointHandle;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.request.ItemRequest;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A tracker for drag&drop of MW polygon handle.
 */
public class MwLineHandleRelocateTracker extends SimpleDragTracker {

	/** The mouse handler. */
	private final EndpointHandle mouseHandler;

	/** The edit part this handle is connected to. */
	private final MwLineEditPart editPart;

	/** The index of the affected coordinate. */
	private final int coordinateIndex;

	/** The selected band. */
	private Band1dArea selectedBand;

	/** The command name. */
	static public final String commandName = decode("", 89, 55, 60, 27, 63);

	/**
	 * Instantiates a new mw polygon handle tracker.
	 * 
	 * @param mouseHandler the mouse handler
	 * @param editPart the edit part this tracker is linked to
	 * @param coordinateIndex the index of the coordinate, that is changed
	 */
	public MwLineHandleRelocateTracker(EndpointHandle mouseHandler, MwLineEditPart editPart, int coordinateIndex) {

		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.coordinateIndex = coordinateIndex;
	}

	@Override
	protected boolean handleDragInProgress() {

		// check if drag is allowed
		if (!isDragAllowed()) 
			return true;

		// make sure the executed command is one specific to the current drag position
		setCurrentCommand(getCommand());

		executeCurrentCommand();
		return true;
	}

	@Override
	protected boolean handleButtonUp(int button) {

		ILIEditor lastActiveEditor = LIEditorUtil.getLastEditor();
		if (lastActiveEditor != null && LIWorkflowToolRegistry.getInstance().getActiveTool((lastActiveEditor.getProject().getId())) != null) {
			return false;
		}

		// call the super method to finish the drag

		super.handleButtonUp(button);

		mouseHandler.mouseExited(null);

		setCurrentCommand(createRelocateCommand());

		// add the final command to the stack
		executeCurrentCommand();

		// reset the current selection unless an Rf line is selected
		if (lastActiveEditor != null) {
			ISelectionProvider selectionProvider = lastActiveEditor.getSite().getSelectionProvider();
			ISelection selection = selectionProvider.getSelection();
			if (selection instanceof IStructuredSelection
					&& !(((IStructuredSelection) selection).getFirstElement() instanceof RfLineEditPart)) {
				selectionProvider.setSelection(selection);
			}
		}

		return true;
	}

	/**
	 * Gets the parts of same calibration.
	 * 
	 * @return the parts of same calibration
	 */
	private List<MwLineEditPart> getPartsOfSameCalibration() {

		MwLineArea polygon = AreaType1dUtils.getMwLineFromEditPart(this.editPart);
		CalibrationStandard calibration = polygon.getCalibrationStandard();

		List<MwLineEditPart> out = new ArrayList<MwLineEditPart>();

		for (Object o : editPart.getParent().getChildren()) {

			if (o instanceof MwLineEditPart 
					&& AreaType1dUtils.getMwLineFromEditPart((NodeEditPart) o).getCalibrationStandard() == calibration) {

				out.add((MwLineEditPart) o);
			}

		}

		return out;
	}

	/**
	 * Checks if this value change is currently allowed:
	 * <p>Change not allowed in two cases: 
	 * <br> - Snap position is lower than last position and there are less equal bands left
	 * <br> - Snap position is higher then last position and there are more equal bands right
	 * 
	 * @return true, if is allowed
	 */
	private boolean isDragAllowed() {

		Point snapPoint = findSnapPoint();

		MwLineArea area = AreaType1dUtils.getMwLineFromEditPart(editPart);
		PointCurveFigure mwFigure = (PointCurveFigure) editPart.getFigure();

		List<MwLineEditPart> parts = getPartsOfSameCalibration();
		int myIndexInList = parts.indexOf(editPart);

		Coordinate c = area.getCoordinates().get(coordinateIndex);		
		PointList pointList = mwFigure.getPolygonPoints();

		//find the lane editPart
		RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
		Object laneEditPart = roiEditPart.getFilteredAndSortedChildrenForLanes().get(c.getZ());
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((EditPart) laneEditPart);

		if (snapPoint.y == pointList.getPoint(coordinateIndex).y)
			return true;

		if (parts.size() == lane.getChildren().size())
			return false;

		if (snapPoint.y < pointList.getPoint(coordinateIndex).y) {// value lower

			if (myIndexInList > lane.getChildren().indexOf(selectedBand))
				return false;

		} else if (snapPoint.y > pointList.getPoint(coordinateIndex).y) {

			if ((parts.size() - 1 - myIndexInList) > (lane.getChildren().size() - 1 - lane.getChildren().indexOf(selectedBand)))
				return false;
		}

		return true;
	}

	/**
	 * Find the next peak point.
	 * 
	 * @return the snap point
	 */
	private Point findSnapPoint() {

		Point location = getLocation();
		int snapTolerance = getSnapTolerance();

		MwLineArea area = AreaType1dUtils.getMwLineFromEditPart(editPart);
		Coordinate c = area.getCoordinates().get(coordinateIndex);

		RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
		Object laneEditPart = roiEditPart.getFilteredAndSortedChildrenForLanes().get(c.getZ());
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((EditPart) laneEditPart);

		PointCurveFigure mwFigure = (PointCurveFigure) editPart.getFigure();
		mwFigure.translateToRelative(location);

		for (Band1dArea band : lane.getChildren()) {

			if (Math.abs(band.getPeakX() - location.x) < snapTolerance
					&& Math.abs(band.getPeakY() - location.y) < snapTolerance) {

				selectedBand = band;

				return new Point(band.getPeakX(), band.getPeakY());
			}
		}

		selectedBand = null;

		return mwFigure.getPolygonPoints().getPoint(coordinateIndex).getCopy();
	}

	/**
	 * The tolerance in which to snap to a specific position.
	 * 
	 * @return the snap tolerance
	 */
	private int getSnapTolerance() {

		ILIEditor lastActiveEditor = LIEditorUtil.getLastEditor();

		double zoom = 1;
		if (lastActiveEditor instanceof ImageDiagramEditor) {
			zoom = ((ImageDiagramEditor) lastActiveEditor).getZoomManager().getZoom();
		}
		int snapTolerance = (int) (10 / zoom);

		return snapTolerance;
	}

	@Override
	protected String getCommandName() {

		return commandName;
	}

	@Override
	protected void updateSourceRequest() {
		;
	}

	/**
	 * Create the move command.
	 * 
	 * @return the move command
	 */
	@Override
	protected Command getCommand() {

		CompoundCommand cc = new CompoundCommand();
		cc.setDebugLabel(S[0]);

		if (selectedBand == null)
			return cc;

		List<MwLineEditPart> parts = getPartsOfSameCalibration();

		MwLineArea area = AreaType1dUtils.getMwLineFromEditPart(editPart);
		int index = parts.indexOf(editPart);
		Coordinate c = area.getCoordinates().get(coordinateIndex);
		PointCurveFigure mwFigure = (PointCurveFigure) editPart.getFigure();

		RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
		Object laneEditPart = roiEditPart.getFilteredAndSortedChildrenForLanes().get(c.getZ());
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart((LaneEditPart) laneEditPart);

		int mwChangeSolution = (lane.getChildren().indexOf(selectedBand) - mwFigure.getTValues().get(coordinateIndex));
		boolean move_to_left = mwChangeSolution < 0;

		//Start from the first or last area of the calibration
		int i = move_to_left ? 0 : parts.size() - 1;

		if (mwChangeSolution != 0) {

			do {

				MwLineEditPart otherPart = parts.get(i);
				PointCurveFigure otherMwFigure = (PointCurveFigure) otherPart.getFigure();

				int otherIndex = index - i;
				int otherSolution = (lane.getChildren().indexOf(selectedBand) - otherMwFigure.getTValues().get(coordinateIndex));

				if (otherIndex == 0 
						|| (move_to_left && otherSolution < otherIndex) 
						|| (!move_to_left && otherSolution >= otherIndex)) {

					int change = otherSolution - otherIndex;
					ItemRequest changeMwCommand = new ItemRequest(commandName);					
					changeMwCommand.setCount(change);
					changeMwCommand.setIndex(coordinateIndex);

					cc.add(otherPart.getCommand(changeMwCommand));
				}

				if (i == index)
					break;

				if (move_to_left) {

					i++;
					continue;
				}

				i--;

			} while (true);
		}

		return cc.unwrap();
	}

	/**
	 * Creates the relocate command.
	 * 
	 * @return the command
	 */
	private Command createRelocateCommand() {

		CompoundCommand relocateCommand = new CompoundCommand();
		relocateCommand.setDebugLabel(S[3]);

		for (MwLineEditPart part : getPartsOfSameCalibration()) {

			MwLineArea area = AreaType1dUtils.getMwLineFromEditPart(part);
			PointCurveFigure mwFigure = (PointCurveFigure) part.getFigure();

			int valueOnFigure = mwFigure.getTValues().get(coordinateIndex);
			int valueInArea = area.getCoordinates().get(coordinateIndex).getT();

			if (valueOnFigure != valueInArea) {

				UpdatePolygonCoordinatesCommand xPosCommand = new UpdatePolygonCoordinatesCommand(part.getEditingDomain(), 
						Messages.MwLineHandleRelocateTracker_setMwAreaCoordinatesFromMwFigureCommandName, part);
				relocateCommand.add(new ICommandProxy(xPosCommand));

				Coordinate c = area.getCoordinates().get(coordinateIndex);
				LaneEditPart lanePart = (LaneEditPart) ((RoiEditPart) editPart.getParent()).getFilteredAndSortedChildrenForLanes().get(c.getZ());

				NumberFormat nf = DecimalFormat.getInstance();
				nf.setMaximumFractionDigits(2);
				nf.setMinimumFractionDigits(2);

				if (selectedBand != null) {
					ElementLogCommand logCommand = new ElementLogCommand(lanePart, 11, 56,	
							new String[]{S[1] + nf.format(area.getValue()), S[2] + selectedBand.getName()});
					relocateCommand.add(logCommand);
				}
			}
		}

		relocateCommand.add(new ICommandProxy(new FitBandValuesCommand(editPart.getEditingDomain(), 
				Messages.MwLineHandleRelocateTracker_computeBandMwValuesCommandName, (RoiEditPart) editPart.getParent())));

		return relocateCommand;
	}

	protected Request createSourceRequest() {
		return null;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] S = {	decode("", 89, 55, 60, 27, 63),

		decode("", 89, 55, 60, 27, 63),

		decode("", 89, 55, 60, 27, 63),

		decode("", 89, 55, 60, 27, 63)
	};

}
