package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.DataItemEventHandlerDateFormatter;

/**
 * This class implements the {@link DataItemEventHandlerDateFormatter} in the Report Plugin.
 *
 */
public class LIDataItemEventHandler1dQuantificationDateFormatter extends DataItemEventHandlerDateFormatter {
	
	/**
	 * Constructor.
	 */
	public LIDataItemEventHandler1dQuantificationDateFormatter(){
		
	}
}
