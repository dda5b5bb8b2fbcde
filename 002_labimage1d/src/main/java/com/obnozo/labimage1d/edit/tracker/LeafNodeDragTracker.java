package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.model.datamodelProject.Area;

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
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;

/**
 * This class is an alternative to
 * {@link org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx}; a click with the MOD3 key
 * on a single primary selected area without children executes a location command.
 */
public class LeafNodeDragTracker extends DragEditPartsTrackerEx {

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
	public LeafNodeDragTracker(EditPart ePart) {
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
				key = 22;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * handles a gesture that should be interpreted as a clone or move.
	 *
	 * @param button the button
	 * @return true, if handle button down
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		if (isLeafCloneGestureActive(button)) {
			setCurrentCommand(createLocationCommand());
			executeCurrentCommand();
			return true;
		}
		return super.handleButtonDown(button);
	}
	
	/**
	 * Returns true if this tracker interprets the current state as a clone gesture.
	 *
	 * @param button the button
	 * @return true, if checks if is leaf clone gesture active
	 */
	private boolean isLeafCloneGestureActive(int button) {		
		
		Node sourceNode = ((Node) getSourceEditPart().getModel());
		Area area = (Area)sourceNode.getElement();
		
		// only areas without children qualify
		if(area.getChildren().size()>0)
			return false;
		
		ISelection s = getCurrentViewer().getSelection();
		if(s instanceof StructuredSelection && ((StructuredSelection) s).size() > 1)
			return false;		
		
		return (getSourceEditPart().getSelected() == EditPart.SELECTED_PRIMARY)
			&& getCurrentInput().isModKeyDown(SWT.MOD3);
	}

	/**
	 * gets the name of the command executed during a single click.
	 *
	 * @return the command name
	 * @see org.eclipse.gef.tools.AbstractTool#getCommandName()
	 */
	protected String getCommandName() {
		return CMD_NAME;
	}
	
	/**
	 * Gets the command for a single click.
	 *
	 * @return the location command
	 */
	protected Command createLocationCommand() {
		List operationSet = getOperationSet();
		CompoundCommand resultCommand = new CompoundCommand();
		resultCommand.setDebugLabel(debugLabels[0]);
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
	 * Adds the commands for the current drag; while cloning, the selection is duplicated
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
			targetRequest.setType(debugLabels[1]);
			return;
		}

		if (needCommandNow)
			targetRequest.setType(debugLabels[3]);
		else
			targetRequest.setType(debugLabels[2]);

		for (Iterator i = getOperationSet().iterator(); i.hasNext();) {
			EditPart ep = (EditPart) i.next();
			Command cmd = ep.getCommand(targetRequest);
			resultCommand.add(cmd);
		}
		targetRequest.setType(debugLabels[1]);
	}

	
	
}
