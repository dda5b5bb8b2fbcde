// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

/** Sharpens the work and the display image with ImageJ's 3x3 sharpening kernel. */
public class LICommandHandlerSharpen extends LIAbstractCommandHandlerImage {

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetRoi();
		ip.sharpen();
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.SharpenCommandHandler_GLP_sharpen;
	}
}
