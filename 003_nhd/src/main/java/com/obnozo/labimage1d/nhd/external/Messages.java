package com.obnozo.labimage1d.nhd.external;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the NHD extra.
 */
public class Messages extends NLS {

	/** The bundle name, blanked like the bundle names of the other parts. */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	public static String CommandHandlerNhdExportData_0;
	public static String CommandHandlerNhdExportData_1;
	public static String CommandHandlerNhdExportData_2;
	public static String CommandHandlerNhdExportData_3;
	public static String CommandHandlerNhdLoadPatients_0;
	public static String CommandHandlerNhdLoadPatients_1;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
