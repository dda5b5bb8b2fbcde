// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the platform's diagram plug-in. The stand-in ships no message bundle, so NLS
 * fills every field with its "missing message" text for the field's key.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
	public static String AbstractDevice_1;
	public static String AbstractDevice_2;
	public static String AreaNameEditingSupport_GLP_area;
	public static String AreaNameEditingSupport_GLP_rename;
	public static String CreateProjectCommandHandler_0;
	public static String CreateProjectCommandHandler_1;
	public static String CreateProjectCommandHandler_2;
	public static String CreateProjectCommandHandler_4;
	public static String Details;
	public static String DialogMetadataInput_3;
	public static String GeneralProjectWizardPage_1;
	public static String GeneralProjectWizardPage_heightLabel;
	public static String GeneralProjectWizardPage_widthLabel;
	public static String GlpLog1DElementDeleteCommand_mw;
	public static String LabimagingModelDiagramEditorUtil_GLP_DepthProperty;
	public static String LabimagingModelDiagramEditorUtil_GLP_HeightProperty;
	public static String LabimagingModelDiagramEditorUtil_GLP_ODCalibrationAction;
	public static String LabimagingModelDiagramEditorUtil_GLP_SizeProperty;
	public static String LabimagingModelDiagramEditorUtil_GLP_WidthProperty;
	public static String ManageProjectColumnCreationDate_2;
	public static String Measure;
	public static String Metadata_Template;
	public static String PreferencePage1dDendrogram_3;
	public static String PreferencePageDevices_17;
	public static String PreferencePageDevices_3;
	public static String ProjectExplorerView_projectHeader;
	public static String ProjectPropertySheetSection_InfoText;
	public static String Report;
	public static String Rf;
	public static String Summary;
	public static String TiffDecoder_1;
	public static String ValidationTabItemDetailed_0;
	public static String ValidationTabItemSummary_0;
	public static String ValidationTabItemSummary_2;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
