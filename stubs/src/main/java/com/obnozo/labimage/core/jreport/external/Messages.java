// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.jreport.external;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the report dialog. The texts come from the bundle named below; the platform's own texts are not
 * part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.jreport.external.messages"; //$NON-NLS-1$

	public static String ReportDialog_title;
	public static String ReportDialog_previous;
	public static String ReportDialog_next;
	public static String ReportDialog_page;
	public static String ReportDialog_savePdf;
	public static String ReportDialog_print;
	public static String ReportDialog_error;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
