// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

/**
 * A command that changes the model inside a write transaction of its editing domain. The
 * transaction records the changes, so that undo and redo replay them backwards and forwards.
 */
public abstract class AbstractTransactionalCommand extends AbstractEMFOperation implements ICommand {

	private final List affectedFiles;

	private CommandResult commandResult;

	public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, List affectedFiles) {
		this(domain, label, null, affectedFiles);
	}

	public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, Map options, List affectedFiles) {
		super(domain, label == null ? "" : label, options); //$NON-NLS-1$
		this.affectedFiles = affectedFiles == null ? new ArrayList() : new ArrayList(affectedFiles);
	}

	public List getAffectedFiles() {
		return affectedFiles;
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}

	protected final void setResult(CommandResult result) {
		this.commandResult = result;
	}

	/** Does the work of the command, inside the transaction. */
	protected abstract CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	protected final IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		CommandResult result = doExecuteWithResult(monitor, info);
		setResult(result);
		return result == null ? Status.OK_STATUS : result.getStatus();
	}

	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return new CommandResult(super.doUndo(monitor, info), commandResult == null ? null : commandResult.getReturnValue());
	}

	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return new CommandResult(super.doRedo(monitor, info), commandResult == null ? null : commandResult.getReturnValue());
	}

	protected final IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		CommandResult result = doUndoWithResult(monitor, info);
		setResult(result);
		return result == null ? Status.OK_STATUS : result.getStatus();
	}

	protected final IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		CommandResult result = doRedoWithResult(monitor, info);
		setResult(result);
		return result == null ? Status.OK_STATUS : result.getStatus();
	}
}
