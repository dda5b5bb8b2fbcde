// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the project dialogs. The texts come from the bundle named below; the platform's own texts are not
 * part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.diagram.external.core.ui.dialogs.messages"; //$NON-NLS-1$

	public static String ManageProjects_name;
	public static String ManageProjects_type;
	public static String ManageProjects_created;
	public static String ManageProjects_user;
	public static String ManageProjects_title;
	public static String ManageProjects_delete;
	public static String ManageProjects_deleteQuestion;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
