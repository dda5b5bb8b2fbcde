// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;

/**
 * The drag tracker of diagram shapes: dragging moves the selection (or reparents it); with the
 * clone modifier it duplicates the selection at the drop location.
 */
public class DragEditPartsTrackerEx extends DragEditPartsTracker {

	public DragEditPartsTrackerEx(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	protected Command getCommand() {
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel("Drag Object Tracker"); //$NON-NLS-1$
		addSourceCommands(isMove(), command);
		if (!isMove() && !isCloneActive()) {
			getTargetRequest().setType(REQ_ADD);
			if (getTargetEditPart() == null)
				command.add(UnexecutableCommand.INSTANCE);
			else
				command.add(getTargetEditPart().getCommand(getTargetRequest()));
		}
		return command.unwrap();
	}

	/**
	 * Adds the commands of the dragged parts: a duplicate of them when cloning, else their move
	 * (or orphan) commands. The target request is left as an add request.
	 */
	protected void addSourceCommands(boolean isMove, CompoundCommand command) {
		Request request = getTargetRequest();
		if (isCloneActive() && getTargetEditPart() != null) {
			List selection = ToolUtilities.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest duplicate = new DuplicateRequest();
			duplicate.setEditParts(selection);
			duplicate.setExtendedData(request.getExtendedData());
			if (request instanceof ChangeBoundsRequest) {
				Point delta = ((ChangeBoundsRequest) request).getMoveDelta();
				duplicate.setOffset(delta == null ? null : delta.getCopy());
			}
			command.add(getTargetEditPart().getCommand(duplicate));
			request.setType(REQ_ADD);
			return;
		}
		request.setType(isMove ? REQ_MOVE : REQ_ORPHAN);
		for (Iterator it = getOperationSet().iterator(); it.hasNext();) {
			EditPart part = (EditPart) it.next();
			command.add(part.getCommand(request));
		}
		request.setType(REQ_ADD);
	}
}
