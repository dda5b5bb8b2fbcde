// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

/** Inverts the work image only (the one the analysis measures); the display stays as it is. */
public class LICommandHandlerInvertImageWork extends LIAbstractCommandHandlerImage {

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_WORK };
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetRoi();
		ip.invert();
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.InvertImageWorkCommandHandler_GLP_invertWork;
	}
}
