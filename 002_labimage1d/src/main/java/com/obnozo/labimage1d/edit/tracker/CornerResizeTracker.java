/*
 * Drags one handle of a lane figure, filling a HandleSnapRequest with the handle index, the
 * pointer location and whether MOD1 is held. A move to a point with negative x or y in the
 * figure's relative coordinates is ignored and leaves the previous command current; otherwise the
 * combined command from the operation set replaces it. On release, MOD3 on any handle other than
 * the four corners sends a request of its own type without the location check. Any other release
 * re-validates the location and executes the updated request.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.CornerTrackerListener;
import com.obnozo.labimage1d.edit.request.HandleSnapRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

public class CornerResizeTracker extends SimpleDragTracker {

	private GraphicalEditPart editPart;
	/**
	 * Handle index, compared on release with the four corner indices of the LaneFigure2.
	 */
	private int index;

	public static final String commandName = CornerResizeTracker.decode("");
	public static final String requestType = CornerResizeTracker.decode("");
	/**
	 * Notified with mouseExited(null) on every button release.
	 */
	private final CornerTrackerListener mouseHandler;
	private static final String labels = CornerResizeTracker.decode("");
	
	public CornerResizeTracker(CornerTrackerListener mouseHandler,
			GraphicalEditPart editPart, int index) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.index = index;
	}
	
	@Override
	protected boolean handleDragInProgress() {
		if (!isLocationValid())
			return true;
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}
	
	private boolean isLocationValid(){
		// Copied because translateToRelative changes its argument; a relative point of (-3, 10) is
		// rejected, while (0, 0) is accepted.
		Point location = getLocation().getCopy();
		editPart.getFigure().translateToRelative(location);
		if(location.x < 0 || location.y < 0)
			return false;
		else
			return true;
	}

	@Override
	protected String getCommandName() {
		return CornerResizeTracker.commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleSnapRequest();
	}

	@Override
	protected Command getCommand() {
		// Asks each edit part in the operation set for a sub-command using the same request;
		// unwrap yields the single command directly when there is only one.
		List operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(labels);
		for (int i = 0; i < operationSet.size(); i++) {
			command.add(((EditPart) operationSet.get(i))
					.getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// All four corner tests must fail for the MOD3 path, so a corner handle takes the
		// validated branch even with MOD3 held.
		if (getCurrentInput().isModKeyDown(SWT.MOD3)
				&& index != ((LaneFigure2) editPart.getFigure())
						.getIndexNorthEast()
				&& index != ((LaneFigure2) editPart.getFigure())
						.getIndexNorthWest()
				&& index != ((LaneFigure2) editPart.getFigure())
						.getIndexSouthEast()
				&& index != ((LaneFigure2) editPart.getFigure())
						.getIndexSouthWest()) {
			// This branch does not call isLocationValid, so the pointer location is used
			// unchecked.
			prepareSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		}
		else {
			if (!isLocationValid())
				return true;
			updateSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		}
		return true;
	}

	/**
	 * Sets requestType and resizing to true but does not touch the snapping flag.
	 */
	protected void prepareSourceRequest() {
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleSnapRequest request = (HandleSnapRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			request.setType(CornerResizeTracker.requestType);
			request.setResizing(true);
		}
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleSnapRequest request = (HandleSnapRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			// Snapping is read from MOD1 on each update, so pressing or releasing that key
			// mid-drag changes the requests that follow.
			request.setSnapping(getCurrentInput().isModKeyDown(SWT.MOD1));
			// Resizing is false while the drag is in progress and true in any other state, such as
			// when called from handleButtonUp.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setResizing(false);
			}
			else {
				request.setResizing(true);
			}
		}
	}

	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param encoded
	 *            the encoded string
	 * 
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, and the five keys
		// repeat; applying it twice restores the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 27;
					break;
				case 1 :
					key = 29;
					break;
				case 2 :
					key = 68;
					break;
				case 3 :
					key = 124;
					break;
				default :
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
