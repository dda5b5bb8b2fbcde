package com.obnozo.labimage1d.edit.tracker;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

import com.obnozo.labimage1d.edit.handles.LaneResizeHandle2;
import com.obnozo.labimage1d.edit.request.HandleResizeRequest;

/**
 * The Class NodeDragTracker.
 */
public class NodeDragTracker extends SimpleDragTracker {

	/** The edit part. */
	private GraphicalEditPart editPart;
	
	/** The slot. */
	private int slot;
	
	/** The Constant CMD_NAME. */
	public static final String CMD_NAME = decode("");
	
	/** The debug label of the compound command. */
	private static final String DEBUG_LABEL = decode("");
	
	/** The hover listener. */
	private final LaneResizeHandle2 hoverHandler;
		
	/**
	 * Instantiates a new node drag tracker.
	 *
	 * @param hoverHandler the hover handler
	 * @param editPart the edit part
	 * @param slot the slot
	 */
	public NodeDragTracker(LaneResizeHandle2 hoverHandler, GraphicalEditPart editPart, int slot) {
		this.hoverHandler = hoverHandler;
		this.editPart = editPart;
		this.slot = slot;
	}
	
	/**
	 * Decodes a string constant stored in obfuscated form.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Handle drag in progress.
	 *
	 * @return true, if successful
	 * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
	 */
	protected boolean handleDragInProgress(){
		if (!isPointerInside())
			return true;
			
		updateSourceRequest();
		setCurrentCommand(getCommand());
		
		return true;
	}
		
	/**
	 * returns true if the current pointer location is neither left of nor above the edit part.
	 * 
	 * @return <code>true</code> if the current pointer location is neither left of nor above the edit part
	 */
	private boolean isPointerInside(){
		// make a working copy of the location relative to the figure
		Point where = getLocation().getCopy();
		editPart.getFigure().translateToRelative(where);
		
		return where.x >= 0 && where.y >= 0;
	}	
	
	/**
	 * Gets the command name.
	 *
	 * @return the command name
	 * @see org.eclipse.gef.tools.AbstractTool#getCommandName()
	 */
	protected String getCommandName() {
		return CMD_NAME;
	}

	/**
	 * Creates the source request.
	 *
	 * @return the request
	 * @see org.eclipse.gef.tools.SimpleDragTracker#createSourceRequest()
	 */
	protected Request createSourceRequest() {
		return new HandleResizeRequest();
	}
	/**
	 * Gets the command.
	 *
	 * @return the command
	 * @see org.eclipse.gef.tools.AbstractTool#getCommand()
	 */
	protected Command getCommand() {
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(DEBUG_LABEL);
		
		List editparts = getOperationSet();
		for(int i=0; i<editparts.size(); i++) {
			EditPart editpart = ((EditPart)editparts.get(i));
			command.add(editpart.getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}
	
	/**
	 * Handle button up.
	 *
	 * @param button the button
	 * @return true
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonUp(int)
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		
		hoverHandler.mouseExited(null);
		
		if (!isPointerInside()) {
			return true;
		}
		
		updateSourceRequest();
		Command command = getCommand();
		setCurrentCommand(command);
		executeCurrentCommand();
		
		return true;		
	}
	
	/**
	 * Update source request.
	 *
	 * @see org.eclipse.gef.tools.SimpleDragTracker#updateSourceRequest()
	 */
	@Override
	protected void updateSourceRequest(){
		super.updateSourceRequest();
		
		if(editPart.getFigure() instanceof NodeFigure) {
			HandleResizeRequest req = (HandleResizeRequest)getSourceRequest();
			req.setHandleIndex(slot);
			req.setLocation(getLocation());
			req.setSizeDelta(getDragMoveDelta());
			
			// resizing is switched off while the drag is in progress
			if(isInState(STATE_DRAG_IN_PROGRESS)){
				req.setResizing(false);
			}
			else{
				req.setResizing(true);
			}
		}		
	}

}
