// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

/** Inverts the work and the display image. */
public class LICommandHandlerInvertImageAll extends LIAbstractCommandHandlerInvertImage {

	@Override
	protected String getCommandName() {
		return Messages.InvertImageWorkCommandHandler_GLP_invertWork;
	}
}
