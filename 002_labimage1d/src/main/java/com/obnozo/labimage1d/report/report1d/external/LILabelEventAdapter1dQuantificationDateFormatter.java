package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.LabelEventAdapterDateFormatter;

/**
 * This class implements the {@link LabelEventAdapterDateFormatter} in the Report Plugin.
 *
 */
public class LILabelEventAdapter1dQuantificationDateFormatter extends LabelEventAdapterDateFormatter {
	
	public static boolean checkFlag;
	
	/**
	 * Constructor.
	 */
	public LILabelEventAdapter1dQuantificationDateFormatter() {
	}

}
