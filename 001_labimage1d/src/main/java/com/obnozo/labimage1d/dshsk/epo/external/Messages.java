package com.obnozo.labimage1d.dshsk.epo.external;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the EPO extra.
 */
public class Messages extends NLS {

	/** The bundle name, blanked like the bundle names of the other parts. */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	public static String Commandhandler1dEpoReport_0;
	public static String Commandhandler1dEpoReport_1;
	public static String View1dEpoContrastLane_0;
	public static String View1dEpoContrastLane_1;
	public static String View1dEpoContrastLane_2;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
