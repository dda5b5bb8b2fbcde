// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the image pre-processing commands. The texts come from the bundle named below; the platform's own
 * texts are not part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.preprocessing.commands.external.messages"; //$NON-NLS-1$

	// used by the parts
	public static String ConvertTo8BitGrayCommandHandler_0;
	public static String ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit;
	public static String ConvertTo8BitGrayCommandHandler_ScaleGlpParam;
	public static String InvertImageWorkCommandHandler_GLP_invertWork;
	public static String ODCalibrationCommandHandler_OD_UnsuitableImageDialogText;
	public static String ODCalibrationCommandHandler_OD_UnsuitableImageDialogTitle;
	public static String ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal;
	public static String RotateImageCommandHandler_0;
	public static String SizeCalibrationDialog_applyODCommandName;

	// used by the handlers of this stand-in
	public static String ImageWork;
	public static String ImageDisplay;
	public static String RotateImageCommandHandler_GLP_rotate;
	public static String RotateImageCommandHandler_angleLabel;
	public static String FlipImageCommandHandler_GLP_flipHorizontally;
	public static String FlipImageCommandHandler_GLP_flipVertically;
	public static String CropImageCommandHandler_GLP_crop;
	public static String CropImageCommandHandler_boundsLabel;
	public static String InvertImageCommandHandler_GLP_invertDisplay;
	public static String BrightnessContrastCommandHandler_GLP_adjust;
	public static String BrightnessContrastCommandHandler_minimum;
	public static String BrightnessContrastCommandHandler_maximum;
	public static String GammaCommandHandler_GLP_gamma;
	public static String GammaCommandHandler_valueLabel;
	public static String MedianCommandHandler_GLP_median;
	public static String SharpenCommandHandler_GLP_sharpen;
	public static String ColorizeCommandHandler_GLP_colorize;
	public static String ODCalibrationCommandHandler_GLP_applyOD;
	public static String ODCalibrationCommandHandler_notApplicable;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
