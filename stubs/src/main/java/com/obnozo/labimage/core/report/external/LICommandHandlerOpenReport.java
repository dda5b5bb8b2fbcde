// Stand-in for the host platform's report framework (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.report.external;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Starts a registered report launcher ({@link LIReportLauncherRegistry}) with the command's event: the one named by the
 * parameter {@link #PARAMETER_LAUNCHER}, or, without it, the one the user picks from the list of launchers.
 */
public class LICommandHandlerOpenReport extends AbstractHandler {

	/** Parameter of the command: the id of the launcher. */
	public static final String PARAMETER_LAUNCHER = "com.obnozo.labimage.core.report.launcherId"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String id = event.getParameter(PARAMETER_LAUNCHER);
		if (id == null) {
			id = chooseLauncher(event);
			if (id == null) {
				return null;
			}
		}
		return LIReportLauncherRegistry.getInstance().openReport(id, event);
	}

	/** @return the id of the launcher the user picks, or null */
	private static String chooseLauncher(ExecutionEvent event) {
		final Map<String, String> launchers = LIReportLauncherRegistry.getInstance().getLaunchers();
		ListDialog dialog = new ListDialog(HandlerUtil.getActiveShell(event));
		dialog.setTitle("Reports"); //$NON-NLS-1$
		dialog.setMessage("Report launchers"); //$NON-NLS-1$
		dialog.setContentProvider(ArrayContentProvider.getInstance());
		dialog.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return launchers.get(element);
			}
		});
		List<String> ids = new ArrayList<String>(launchers.keySet());
		dialog.setInput(ids);
		if (!ids.isEmpty()) {
			dialog.setInitialSelections(new Object[] { ids.get(0) });
		}
		if (dialog.open() != Window.OK || dialog.getResult() == null || dialog.getResult().length == 0) {
			return null;
		}
		return (String) dialog.getResult()[0];
	}

	@Override
	public boolean isEnabled() {
		return !LIReportLauncherRegistry.getInstance().getLaunchers().isEmpty();
	}
}
