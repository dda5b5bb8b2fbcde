// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.logging.external;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the platform's logging. The stand-in ships no message bundle, so NLS fills
 * every field with its "missing message" text for the field's key.
 */
public class LILogMessages extends NLS {
	private static final String BUNDLE_NAME = LILogMessages.class.getPackageName() + ".messages"; //$NON-NLS-1$
	public static String ERROR_IOEXCEPTION;
	public static String ERROR_UNSPECIFIEDEXCEPTION;
	public static String LabimagingEditor_DiskSpaceToLowText;
	public static String LabimagingEditor_DiskSpaceToLowTitle;
	public static String Log_GLP_Project;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LILogMessages.class);
	}

	private LILogMessages() {
	}
}
