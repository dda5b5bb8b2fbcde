// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import ij.process.ImageProcessor;

/** Inverts the whole of the images of {@link #getImageIndices()}. */
public abstract class LIAbstractCommandHandlerInvertImage extends LIAbstractCommandHandlerImage {

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetRoi();
		ip.invert();
		return ip;
	}
}
