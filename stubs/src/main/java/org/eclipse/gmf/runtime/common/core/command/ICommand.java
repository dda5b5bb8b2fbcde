// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.command;

import java.util.List;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * An undoable operation that leaves a {@link CommandResult} behind.
 */
public interface ICommand extends IUndoableOperation {

	/** The result of the last execution, undo or redo; null before the first execution. */
	CommandResult getCommandResult();

	/** The workspace files that this command changes (may be empty). */
	List getAffectedFiles();
}
