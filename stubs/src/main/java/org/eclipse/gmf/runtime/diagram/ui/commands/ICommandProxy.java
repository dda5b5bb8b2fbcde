// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.core.util.Log;

/**
 * A GEF command that runs an {@link ICommand}.
 */
public class ICommandProxy extends Command {

	private final ICommand iCommand;

	public ICommandProxy(ICommand command) {
		super(command.getLabel());
		this.iCommand = command;
	}

	public ICommand getICommand() {
		return iCommand;
	}

	public boolean canExecute() {
		return iCommand.canExecute();
	}

	public boolean canUndo() {
		return iCommand.canUndo();
	}

	public void execute() {
		try {
			report(iCommand.execute(new NullProgressMonitor(), null));
		} catch (ExecutionException e) {
			Log.error(null, IStatus.ERROR, e.getMessage(), e);
		}
	}

	public void undo() {
		try {
			report(iCommand.undo(new NullProgressMonitor(), null));
		} catch (ExecutionException e) {
			Log.error(null, IStatus.ERROR, e.getMessage(), e);
		}
	}

	public void redo() {
		try {
			report(iCommand.redo(new NullProgressMonitor(), null));
		} catch (ExecutionException e) {
			Log.error(null, IStatus.ERROR, e.getMessage(), e);
		}
	}

	private static void report(IStatus status) {
		if (status != null && status.getSeverity() == IStatus.ERROR)
			Log.log(null, status);
	}

	public void dispose() {
		iCommand.dispose();
	}
}
