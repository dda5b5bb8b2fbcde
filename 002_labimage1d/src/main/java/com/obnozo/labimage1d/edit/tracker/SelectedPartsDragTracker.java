package com.obnozo.labimage1d.edit.tracker;

import java.util.Iterator;
import java.util.List;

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
import org.eclipse.swt.SWT;

/**
 * This class is an alternative to
 * {@link org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx}; a click with the MOD3 key
 * on the primary selected part executes a location command.
 */
public class SelectedPartsDragTracker extends DragEditPartsTrackerEx {

	/** the command name. */
	public static final String CMD_NAME = decode("");

	/** Debug label and request types for implicit commands. */
	private static final String[] debugLabels = { 
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * default constructor.
	 *
	 * @param ePart the e part
	 */
	public SelectedPartsDragTracker(EditPart ePart) {
		super(ePart);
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
				key = 49;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Handle button down.
	 *
	 * @param button the button
	 * @return true, if successful
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		if (isCloneGestureActive(button)) {
			setCurrentCommand(createLocationCommand());
			executeCurrentCommand();
			return true;
		}
		return super.handleButtonDown(button);
	}
	
	/**
	 * Checks if is clone gesture active.
	 *
	 * @param button the button
	 * @return true, if is clone gesture active
	 */
	private boolean isCloneGestureActive(int button) {
		boolean trackerCloneResponseEnabled =(getSourceEditPart().getSelected() == EditPart.SELECTED_PRIMARY)
		&& getCurrentInput().isModKeyDown(SWT.MOD3);
		return trackerCloneResponseEnabled;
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
	 * Creates the location command.
	 *
	 * @return the command
	 */
	protected Command createLocationCommand() {
		List operationSet = getOperationSet();
		CompoundCommand resultCommand = new CompoundCommand();
		resultCommand.setDebugLabel(debugLabels[3]);
		for (int i = 0; i < operationSet.size(); i++) {
			EditPart editPart = (EditPart) operationSet.get(i);
			LocationRequest clone = new LocationRequest(getCommandName());
			clone.setLocation(getLocation());
			Command addCmd = editPart.getCommand(clone);
			resultCommand.add(addCmd);
		}
		return resultCommand.unwrap();
	}
	
	/**
	 * adds the commands for the current drag; while cloning, the selection is duplicated
	 * with a {@link DuplicateRequest}.
	 *
	 * @param needCommandNow the need command now
	 * @param resultCommand the result command
	 * @see org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx#addSourceCommands(boolean, org.eclipse.gef.commands.CompoundCommand)
	 */
	protected void addSourceCommands(boolean needCommandNow, CompoundCommand resultCommand) {
		Request targetRequest = getTargetRequest();
		if (isCloneActive() && getTargetEditPart() != null) {
			List selectedObjects = ToolUtilities.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest cloneRequest = new DuplicateRequest();
			cloneRequest.setEditParts(selectedObjects);
			cloneRequest.setExtendedData(targetRequest.getExtendedData());
			
			if (targetRequest instanceof ChangeBoundsRequest) {
				Point p = ((ChangeBoundsRequest) targetRequest).getMoveDelta();
				
				
				IMapMode mapMode = MapModeUtil.getMapMode(((IGraphicalEditPart) getTargetEditPart()).getFigure());
				
				// converts the request's move delta to logical units in place
				mapMode.DPtoLP(p);
				
				cloneRequest.setOffset(p);
			}
			
			Command cmd1 = getTargetEditPart().getCommand(cloneRequest);
			resultCommand.add(cmd1);

			targetRequest.setType(debugLabels[2]);
			return;
		}

		if (needCommandNow)
			targetRequest.setType(debugLabels[0]);
		else
			targetRequest.setType(debugLabels[1]);

		for (Iterator i = getOperationSet().iterator(); i.hasNext();) {
			EditPart ep = (EditPart) i.next();
			Command cmd = ep.getCommand(targetRequest);
			resultCommand.add(cmd);
		}

		targetRequest.setType(debugLabels[2]);
	}
}
