// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

import org.eclipse.osgi.util.NLS;

/**
 * Converts the work and the display image to 8-bit grey, scaling the display range onto 0..255 (colour images are
 * converted by luminance).
 */
public class LICommandHandlerConvertTo8BitGray extends LIAbstractCommandHandlerImage {

	private int fromBitDepth;

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		if (ip.getBitDepth() == 8 && !ip.isColorLut()) {
			return null;
		}
		fromBitDepth = ip.getBitDepth();
		return ip.convertToByte(true);
	}

	@Override
	protected String getCommandName() {
		return Messages.ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit;
	}

	@Override
	protected String[] getGlpParameters() {
		return new String[] {
				NLS.bind(Messages.ConvertTo8BitGrayCommandHandler_0,
						new String[] { String.valueOf(fromBitDepth), String.valueOf(8) }),
				Messages.ConvertTo8BitGrayCommandHandler_ScaleGlpParam + " " + true }; //-NLS-1$
	}
}
