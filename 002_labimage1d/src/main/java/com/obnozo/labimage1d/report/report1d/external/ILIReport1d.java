package com.obnozo.labimage1d.report.report1d.external;

import org.eclipse.core.commands.ExecutionEvent;

public interface ILIReport1d {

	/**
	 * Opens the report for the given command event.
	 * @param event the command event
	 * @return the handler result
	 */
	public Object openReport(ExecutionEvent event);

}
