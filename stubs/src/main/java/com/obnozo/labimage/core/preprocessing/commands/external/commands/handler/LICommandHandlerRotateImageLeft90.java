// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

/** Rotates the work and the display image by 90 degrees counter-clockwise. */
public class LICommandHandlerRotateImageLeft90 extends LIAbstractCommandHandlerImage {

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		return ip.rotateLeft();
	}

	@Override
	protected String getCommandName() {
		return Messages.RotateImageCommandHandler_GLP_rotate;
	}

	@Override
	protected String[] getGlpParameters() {
		return glpParameter(Messages.RotateImageCommandHandler_angleLabel, Integer.valueOf(-90));
	}
}
