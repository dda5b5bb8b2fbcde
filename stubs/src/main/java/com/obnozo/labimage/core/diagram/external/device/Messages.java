// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.device;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the device helpers. The texts come from the bundle named below; the platform's own texts are not
 * part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.diagram.external.device.messages"; //$NON-NLS-1$

	public static String DeviceFile_name;
	public static String DeviceFile_source;
	public static String DeviceFile_calibration;
	public static String DialogDevices_title;
	public static String DialogDevices_message;
	public static String DialogDevices_store;
	public static String DialogDeviceInstances_title;
	public static String DialogDeviceInstances_message;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
