/*
 * Reuses the core median handler and overrides only its license check, which queries the license
 * manager with fixed feature arguments.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerMedian;

public class MedianHandler extends LICommandHandlerMedian {
	
	@Override
	protected boolean isLicensed () {
		return LICMManager.getInstance().isFeatureLicensed (100827L, 340L, 0);
	}
	
}
