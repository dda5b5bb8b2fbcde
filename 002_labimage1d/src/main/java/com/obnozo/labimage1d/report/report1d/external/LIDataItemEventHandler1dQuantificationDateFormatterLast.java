/*
 * Exposes the report plugin's last-date formatter handler in this package by subclassing it,
 * adding no behavior of its own.
 */
package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.DataItemEventHandlerDateFormatterLast;

public class LIDataItemEventHandler1dQuantificationDateFormatterLast extends DataItemEventHandlerDateFormatterLast{

	public LIDataItemEventHandler1dQuantificationDateFormatterLast() {
		
	}

	
}
