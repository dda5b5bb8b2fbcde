package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;

/**
 * Base of the NHD command handlers: 1-D command handlers on the last diagram editor, licensed like
 * the 1-D handlers. Subclasses implement {@link #toExecute(org.eclipse.core.commands.ExecutionEvent)}.
 */
public abstract class AbstractNhdCommandHandler extends NOAbstract1DCommandDefaultHandler {

	/** Flag, false unless set. */
	public static boolean restoreToggle;

	/** Flag, false unless set. */
	public static boolean toggleFlag;
}
