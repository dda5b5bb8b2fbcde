package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.DataItemEventHandlerFooterInformation;

/**
 * This class implements the {@link DataItemEventHandlerFooterInformation} in the Report Plugin.
 *
 */
public class LIDataItemEventHandler1dQuantificationFooterInformation extends DataItemEventHandlerFooterInformation {
	
	/**
	 * Constructor.
	 */
	public LIDataItemEventHandler1dQuantificationFooterInformation() {
		
	}
}
