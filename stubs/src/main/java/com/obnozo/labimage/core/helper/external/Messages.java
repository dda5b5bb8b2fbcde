// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the platform helpers. The stand-in ships no message bundle, so NLS
 * fills every field with its "missing message" text for the field's key.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
	public static String Action;
	public static String Browse;
	public static String Comment;
	public static String Date;
	public static String Description;
	public static String Export;
	public static String HelperPermission_16;
	public static String HelperPermission_20;
	public static String HelperPermission_21;
	public static String Max;
	public static String Measure;
	public static String NOT_AVAILABLE;
	public static String NOT_AVAILABLE_SHORT;
	public static String Name;
	public static String No_Permission;
	public static String Replace;
	public static String SerialNumber;
	public static String Target;
	public static String Uncheck;
	public static String User;
	public static String VALID;
	public static String ValidationTabItemDataTable_0;
	public static String ValidationTabItemDataTable_1;
	public static String ValidationTabItemDataTable_2;
	public static String ValidationTabItemDataTable_3;
	public static String ValidationTabItemDataTable_4;
	public static String ValidationTabItemDataTable_5;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
