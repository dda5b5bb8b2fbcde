package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerConvertTo8BitGray;

/**
 * Command handler for converting the image to 8-bit gray.
 * 
 * @see LICommandHandlerConvertTo8BitGray
 */
public class ConvertTo8BitGrayHandler extends LICommandHandlerConvertTo8BitGray {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isLicensed() {
		return LICMManager.getInstance().isFeatureLicensed(
				100827L,
				340L, 0);
	}

}
