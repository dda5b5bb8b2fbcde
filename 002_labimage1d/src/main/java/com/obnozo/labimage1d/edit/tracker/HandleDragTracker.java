package com.obnozo.labimage1d.edit.tracker;

import java.util.List;

import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;

/**
 * The drag tracker of a handle: while dragging it shows the command of the updated request, and on
 * release it tells the handle the mouse has left, lets the subclass finish the request and executes
 * the command of the operation set.
 */
public abstract class HandleDragTracker extends SimpleDragTracker {

	private final MouseMotionListener mouseHandler;

	/** The edit part whose figure the handle belongs to. */
	protected final GraphicalEditPart editPart;

	private final String commandName;

	protected HandleDragTracker(MouseMotionListener mouseHandler, GraphicalEditPart editPart, String commandName) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.commandName = commandName;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	/**
	 * Each drag step rebuilds the command from the updated request, so the feedback follows the
	 * mouse.
	 */
	@Override
	protected boolean handleDragInProgress() {
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	@Override
	protected Command getCommand() {
		// Every edit part of the operation set contributes its command. unwrap hands back a lone
		// command itself.
		List<?> operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		for (int i = 0; i < operationSet.size(); i++) {
			command.add(((EditPart) operationSet.get(i)).getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		// The order matters. The handle is told the mouse has left, and the subclass then finishes
		// the request before the command is built and executed.
		super.handleButtonUp(button);
		// The event is null, so the handle's mouseExited must not read it.
		mouseHandler.mouseExited(null);
		prepareFinalRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	/** Sets the source request up for the command executed on release. */
	protected abstract void prepareFinalRequest();
}
