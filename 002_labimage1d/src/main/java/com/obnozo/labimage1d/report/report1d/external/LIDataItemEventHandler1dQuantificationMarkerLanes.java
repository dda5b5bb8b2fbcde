package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.BuildFlags;

/**
 * This class implements the {@link com.obnozo.labimage1d.report.internal.handlers.BuildFlags} in the Report Plugin.
 *
 */
public class LIDataItemEventHandler1dQuantificationMarkerLanes extends BuildFlags {
	
	
	/**
	 * Constructor.
	 */
	public LIDataItemEventHandler1dQuantificationMarkerLanes() {
		
	}
}
