package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;

/**
 * DragTracker that drags Splines
 */
public class SplineDragTracker extends DragEditPartsTrackerEx {
	public static final String DRAG_FLAG_KEY = unmask("");
	public static final String COMMAND_NAME = unmask("");

	private static final double TOLERANCE = 6;
	private boolean upperSpline;

	// request types (0 to 2) and the debug label of the spline command (3)
	private static final String[] TEXTS = { unmask(""), unmask(""), unmask(""), unmask("") };

	/**
	 * Construct a new DragTracker for the specified source edit part.
	 * @param sourceEditPart the source edit part
	 */
	public SplineDragTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	@Override
	protected boolean handleButtonDown(int button) {
		if (isOnSpline(button)) {
			setCurrentCommand(createSplineCommand());
			executeCurrentCommand();
			return true;
		}
		return super.handleButtonDown(button);
	}

	private boolean isOnSpline(int button) {
		// note: do not allow to drag splines if there is a nested hierarchy
		if (hasNestedChildren()) {
			return false;
		}

		// we are only draggable if we are the primary selection already.
		if (getSourceEditPart().getSelected() != EditPart.SELECTED_PRIMARY) { 
			return false;
		}

		// we are only draggable if state mod 3 key is down.
		if (getCurrentInput().isModKeyDown(SWT.MOD3)) {
			LaneFigure2 laneFigure2 = (LaneFigure2)((RoiEditPart)getSourceEditPart()).getFigure();
			Point p = getLocation().getCopy();
			laneFigure2.translateToRelative(p);

			// upper spline
			if (Math.abs(laneFigure2.getSplineFitter(8).computeValue(p.x) - p.y) < TOLERANCE) {
				this.upperSpline = true;
				return true;
			}

			// lower spline
			if (Math.abs(laneFigure2.getSplineFitter(32).computeValue(p.x) - p.y) < TOLERANCE) {
				this.upperSpline = false;
				return true;
			}
		}
		return false;
	}

	private boolean hasNestedChildren() {
		Area roi = (Area)((Node)getSourceEditPart().getModel()).getElement();
		for (Area child : roi.getChildren()) {
			if (child.getChildren().size() > 0) {
				return true;
			}
		}
		return false;
	}

	protected String getCommandName() {
		return COMMAND_NAME;
	}

	protected Command createSplineCommand() {
		List operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(TEXTS[3]);
		for (int i = 0; i < operationSet.size(); i++) {
			EditPart part = (EditPart)operationSet.get(i);
			LocationRequest request = new LocationRequest(getCommandName());
			Map extendedData = new HashMap();
			extendedData.put(DRAG_FLAG_KEY, upperSpline);
			request.setExtendedData(extendedData);
			request.setLocation(getLocation());
			command.add(part.getCommand(request));
		}
		return command.unwrap();
	}

	protected void addSourceCommands(boolean setSelection, CompoundCommand command) {
		Request request = getTargetRequest();
		if (isCloneActive() && getTargetEditPart() != null) {
			List editparts = ToolUtilities.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest duplicateRequest = new DuplicateRequest();
			duplicateRequest.setEditParts(editparts);
			duplicateRequest.setExtendedData(request.getExtendedData());
			// pass the drag offset on to the duplicate request
			if (request instanceof ChangeBoundsRequest) {
				Point offset = ((ChangeBoundsRequest)request).getMoveDelta().getCopy();
				// convert the move delta from device to logical units
				IMapMode mm = MapModeUtil.getMapMode(((IGraphicalEditPart)getTargetEditPart()).getFigure());
				mm.DPtoLP(offset);
				duplicateRequest.setOffset(offset);
			}

			command.add(getTargetEditPart().getCommand(duplicateRequest));
			request.setType(TEXTS[0]);
		} else {
			// switch the request type while the source commands are collected
			request.setType(setSelection ? TEXTS[1] : TEXTS[2]);
		
			Iterator iter = getOperationSet().iterator();
			while (iter.hasNext()) {
				Command cmd = ((EditPart)iter.next()).getCommand(request);
				command.add(cmd);
			}
			request.setType(TEXTS[0]);
		}
	}

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 116;
					break;
				default:
					mask = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
