// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.internal.actions;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The delete action of diagram editors: the selected edit parts answer a delete request.
 */
public class PromptingDeleteAction extends DeleteAction {

	public PromptingDeleteAction(IWorkbenchPart part) {
		super(part);
	}

	/** The command that deletes the given edit parts; null if there is nothing to delete. */
	public Command createCommand(List objects) {
		return createDeleteCommand(objects);
	}
}
