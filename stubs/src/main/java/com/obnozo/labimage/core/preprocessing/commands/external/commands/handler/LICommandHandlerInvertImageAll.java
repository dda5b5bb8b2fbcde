// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

/** Inverts the work and the display image. */
public class LICommandHandlerInvertImageAll extends LIAbstractCommandHandlerImage {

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
