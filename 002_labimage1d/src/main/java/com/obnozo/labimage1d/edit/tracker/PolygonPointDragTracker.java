package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.handles.ResizeHandle;
import com.obnozo.labimage1d.edit.request.HandleRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.swt.SWT;

/**
 * Moves a lane border from one of its resize handles. The request carries the horizontal movement
 * since the last update, in figure coordinates; the first modifier key resizes symmetrically.
 */
public class PolygonPointDragTracker extends SimpleDragTracker {

	/** The request type; blanked like the policy's request types. */
	public static final String commandName = "";

	private final ResizeHandle mouseHandler;

	private final GraphicalEditPart editPart;

	/** The handle direction, {@link org.eclipse.draw2d.PositionConstants}. */
	private final int position;

	/** The last location, in figure coordinates. */
	private Point lastLocation;

	public PolygonPointDragTracker(ResizeHandle mouseHandler, GraphicalEditPart editPart, int position) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.position = position;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleRequest();
	}

	@Override
	protected boolean handleDragStarted() {
		lastLocation = getStartLocation().getCopy();
		editPart.getFigure().translateToRelative(lastLocation);
		return super.handleDragStarted();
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
		updateSourceRequest();
		((HandleRequest) getSourceRequest()).setResizing(true);
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		HandleRequest request = (HandleRequest) getSourceRequest();
		Point location = getLocation().getCopy();
		editPart.getFigure().translateToRelative(location);
		if (lastLocation == null) {
			lastLocation = location;
		}
		request.setHandleIndex(position);
		request.setLocation(new Point(location.x - lastLocation.x, 0));
		request.setSnapping(getCurrentInput().isModKeyDown(SWT.MOD1));
		request.setResizing(false);
		lastLocation = location;
	}
}
