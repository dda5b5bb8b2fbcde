// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

/** Inverts the display image only; the measured work image stays as it is. */
public class LICommandHandlerInvertImageDisplay extends LIAbstractCommandHandlerInvertImage {

	/** Command id (also the key of the touch process step that runs it). */
	public static final String ID = "com.obnozo.labimage.core.preprocessing.commands.invertImageDisplay"; //-NLS-1$

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_DISPLAY };
	}

	@Override
	protected String getCommandName() {
		return Messages.InvertImageCommandHandler_GLP_invertDisplay;
	}
}
