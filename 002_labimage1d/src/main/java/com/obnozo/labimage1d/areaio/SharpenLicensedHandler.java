/*
 * Reports the sharpen command as licensed only when the license manager confirms the given
 * feature, so availability follows the license.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerSharpen;

public class SharpenLicensedHandler extends LICommandHandlerSharpen
{
@Override
protected boolean isLicensed()
{
	return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 0);
}
}
