// Stand-in for the macro presentation plug-in (macro.external.presentation, not served), written from its callers.
package macro.external.presentation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Plays a macro: its commands one after the other through the workbench's handler service, each step queued on the
 * UI thread. One macro plays at a time; {@link #isRunning()} tells whether one is playing.
 */
public class LIPlayMacroCommandHandler extends AbstractHandler {

	private static volatile boolean running;

	private final List<ParameterizedCommand> macro = new ArrayList<ParameterizedCommand>();

	/** @return <code>true</code> while a macro is playing */
	public static boolean isRunning() {
		return running;
	}

	/** @param commands the steps of the macro to play */
	public void setMacro(List<ParameterizedCommand> commands) {
		macro.clear();
		macro.addAll(commands);
	}

	public List<ParameterizedCommand> getMacro() {
		return new ArrayList<ParameterizedCommand>(macro);
	}

	@Override
	public Object execute(ExecutionEvent event) {
		final List<ParameterizedCommand> steps = getMacro();
		final IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		final Display display = PlatformUI.getWorkbench().getDisplay();
		synchronized (LIPlayMacroCommandHandler.class) {
			if (running || steps.isEmpty()) {
				return null;
			}
			running = true;
		}
		display.asyncExec(new Runnable() {
			private int next;

			@Override
			public void run() {
				try {
					if (next < steps.size()) {
						service.executeCommand(steps.get(next++), null);
						display.asyncExec(this);
						return;
					}
				} catch (Exception e) {
					StatusManager.getManager().handle(
							new Status(IStatus.ERROR, LIPlayMacroCommandHandler.class.getPackage().getName(), e.getMessage(), e),
							StatusManager.LOG);
				}
				running = false;
			}
		});
		return null;
	}
}
