// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the metadata dialogs. The texts come from the bundle named below; the platform's own texts are not
 * part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.diagram.metadata.external.messages"; //$NON-NLS-1$

	public static String MetadataWizard_title;
	public static String MetadataWizard_templatePage;
	public static String MetadataWizard_templatePageMessage;
	public static String MetadataWizard_areaPage;
	public static String MetadataWizard_areaPageMessage;
	public static String MetadataWizard_target;
	public static String MetadataWizard_template;
	public static String MetadataWizard_readOnly;
	public static String MetadataInput_title;
	public static String MetadataInput_message;
	public static String MetadataSearch_title;
	public static String MetadataSearch_filter;
	public static String MetadataSearch_search;
	public static String MetadataSearch_project;
	public static String MetadataSearch_area;
	public static String MetadataSearch_field;
	public static String MetadataSearch_value;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
