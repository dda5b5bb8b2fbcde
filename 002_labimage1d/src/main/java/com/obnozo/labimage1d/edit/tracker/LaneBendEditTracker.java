package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.bands.SplineAreaFigure;
import com.obnozo.labimage1d.edit.handles.BendPointHandle;
import com.obnozo.labimage1d.edit.request.HandleLocationRequest;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

/**
 * Moves a bend point of a smile correction line; with the third modifier key a click removes an
 * inner bend point.
 */
public class LaneBendEditTracker extends SimpleDragTracker {

	/** The request type of a move; blanked like the policy's request types. */
	public static final String commandName = "";

	/** The request type of a removal; blanked like the policy's request types. */
	public static final String requestType = "";

	private final BendPointHandle mouseHandler;

	private final GraphicalEditPart editPart;

	/** The index of the bend point. */
	private final int index;

	public LaneBendEditTracker(BendPointHandle mouseHandler, GraphicalEditPart editPart, int index) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.index = index;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleLocationRequest();
	}

	@Override
	protected boolean handleDragInProgress() {
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	@Override
	protected Command getCommand() {
		List<?> operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		for (int i = 0; i < operationSet.size(); i++) {
			command.add(((EditPart) operationSet.get(i)).getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		if (getCurrentInput().isModKeyDown(SWT.MOD3) && index != 0
				&& index != ((SplineAreaFigure) editPart.getFigure()).getPolygonPoints().size() - 1) {
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			request.setType(requestType);
			request.setResizing(true);
		}
		else {
			updateSourceRequest();
		}
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			request.setResizing(!isInState(STATE_DRAG_IN_PROGRESS));
		}
	}
}
