// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;

/**
 * The command stack of a diagram edit domain, and the helper that reads what executed commands returned.
 */
public class DiagramCommandStack extends CommandStack {

	private final DiagramEditDomain editDomain;

	public DiagramCommandStack(DiagramEditDomain editDomain) {
		this.editDomain = editDomain;
	}

	public DiagramEditDomain getDiagramEditDomain() {
		return editDomain;
	}

	/**
	 * The return values of an executed command: those of the ICommands it runs, in order; a
	 * collection returned by one of them is flattened in.
	 */
	public static Collection getReturnValues(Command command) {
		List<Object> values = new ArrayList<Object>();
		collect(command, values);
		return values;
	}

	public static Collection getReturnValues(ICommand command) {
		if (command == null)
			return Collections.EMPTY_LIST;
		List<Object> values = new ArrayList<Object>();
		addResult(command.getCommandResult(), values);
		return values;
	}

	private static void collect(Command command, List<Object> values) {
		if (command instanceof ICommandProxy) {
			addResult(((ICommandProxy) command).getICommand().getCommandResult(), values);
		} else if (command instanceof CompoundCommand) {
			for (Object child : ((CompoundCommand) command).getCommands())
				collect((Command) child, values);
		}
	}

	private static void addResult(CommandResult result, List<Object> values) {
		if (result == null || result.getReturnValue() == null)
			return;
		if (result.getReturnValue() instanceof Collection)
			values.addAll((Collection<?>) result.getReturnValue());
		else
			values.add(result.getReturnValue());
	}
}
