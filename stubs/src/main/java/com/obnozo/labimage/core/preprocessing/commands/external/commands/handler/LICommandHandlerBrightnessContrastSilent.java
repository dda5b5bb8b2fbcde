// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;

import ij.process.ImageProcessor;

/**
 * Automatic brightness/contrast of the display image without a dialog: ImageJ's saturated histogram stretch (first
 * "Auto" step), as used by the touch process.
 */
public class LICommandHandlerBrightnessContrastSilent extends LIAbstractCommandHandlerImage {

	/** Command id (also the key of the touch process step that runs it). */
	public static final String ID = "com.obnozo.labimage.core.preprocessing.commands.brightnessContrastSilent"; //-NLS-1$

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_DISPLAY };
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetMinAndMax();
		double min = ip.getMin();
		double max = ip.getMax();
		return new LIBrightnessContrastFilter(-1, -1, min, max, min, max, max - min, 1).doApply(ip);
	}

	@Override
	protected String getCommandName() {
		return Messages.BrightnessContrastCommandHandler_GLP_adjust;
	}
}
