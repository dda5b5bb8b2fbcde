// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

/** Inverts the work image only (the one the analysis measures); the display stays as it is. */
public class LICommandHandlerInvertImageWork extends LIAbstractCommandHandlerInvertImage {

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_WORK };
	}

	@Override
	protected String getCommandName() {
		return Messages.InvertImageWorkCommandHandler_GLP_invertWork;
	}
}
