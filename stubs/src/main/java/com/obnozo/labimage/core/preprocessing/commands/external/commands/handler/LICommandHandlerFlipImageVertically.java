// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

/** Mirrors the work and the display image top to bottom. */
public class LICommandHandlerFlipImageVertically extends LIAbstractCommandHandlerImage {

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.flipVertical();
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.FlipImageCommandHandler_GLP_flipVertically;
	}
}
