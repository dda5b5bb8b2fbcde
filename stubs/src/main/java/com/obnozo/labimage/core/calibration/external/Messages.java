// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.calibration.external;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the calibration helpers. The texts come from the bundle named below; the platform's own texts are
 * not part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.calibration.external.messages"; //$NON-NLS-1$

	public static String HelperCalibration_1;
	public static String ICalibrationValidity_1;
	public static String HelperCalibration_odUnit;
	public static String HelperCalibration_image;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
