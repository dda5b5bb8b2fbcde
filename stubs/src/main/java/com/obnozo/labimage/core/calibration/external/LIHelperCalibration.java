// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import ij.ImagePlus;
import ij.measure.CurveFitter;

import org.eclipse.emf.ecore.EAttribute;

/**
 * Density (OD) calibration of images.
 * <p>
 * An OD calibration maps a grey value p of a transmission image onto the optical density log10(pMax / p), pMax being
 * the largest value of the bit depth. 8-bit images get ImageJ's "uncalibrated OD" function; 16-bit images the same
 * curve written as ImageJ's log function y = a ln(b x) with a = -1/ln(10) and b = 1/65535, so that it is kept when the
 * image is saved.
 */
public final class LIHelperCalibration {

	/** GLP message id of image actions. */
	private static final int GLP_IMAGE_ACTION = 19;

	/** Separator of the property lines of the GLP entry. */
	public static final String PROPERTY_SEPARATOR = "\n"; //$NON-NLS-1$

	private LIHelperCalibration() {
	}

	/**
	 * Sets the OD calibration described by the model calibration to the image.
	 *
	 * @param calibration the calibration of the device or image (may be null: the plain OD function is used)
	 * @param imagePlus the image, 8-bit or 16-bit grey
	 * @return true if the image now carries the calibration, false if the image cannot be calibrated
	 */
	public static boolean setCalibrationToImagePlus(Calibration calibration, ImagePlus imagePlus) {
		if (imagePlus == null || imagePlus.getProcessor() == null) {
			return false;
		}
		int bitDepth = imagePlus.getBitDepth();
		if (bitDepth != 8 && bitDepth != 16) {
			return false;
		}
		String unit = calibration != null && calibration.getUnitY() != null && !calibration.getUnitY().isEmpty()
				? calibration.getUnitY() : Messages.HelperCalibration_odUnit;
		ij.measure.Calibration ijCalibration = imagePlus.getCalibration().copy();
		if (bitDepth == 8) {
			ijCalibration.setFunction(ij.measure.Calibration.UNCALIBRATED_OD, null, unit);
		} else {
			ijCalibration.setFunction(CurveFitter.LOG, new double[] { -1.0 / Math.log(10.0), 1.0 / 65535.0 }, unit);
		}
		imagePlus.setCalibration(ijCalibration);
		return imagePlus.getCalibration().calibrated();
	}

	/**
	 * Builds the GLP entry that records a calibration applied to an image: its properties are the calibration's
	 * attributes, one "name: value" line each.
	 *
	 * @param calibration the calibration (may be null)
	 * @param elementName the name of the image the calibration was applied to
	 * @param action the action text
	 * @param categories the GLP categories: the first is the property group of the calibration's own attributes, the
	 *            second (if not negative) adds the value unit the calibration gives the image
	 * @return the GLP object
	 */
	public static LIGlpObject createLIGlpObject(Calibration calibration, String elementName, String action,
			int[] categories) {
		StringBuilder properties = new StringBuilder();
		if (calibration != null) {
			for (EAttribute attribute : calibration.eClass().getEAllAttributes()) {
				Object value = calibration.eGet(attribute);
				if (value == null) {
					continue;
				}
				if (properties.length() > 0) {
					properties.append(PROPERTY_SEPARATOR);
				}
				properties.append(attribute.getName()).append(": ").append(value); //$NON-NLS-1$
			}
		}
		if (categories != null && categories.length > 1 && categories[1] >= 0) {
			if (properties.length() > 0) {
				properties.append(PROPERTY_SEPARATOR);
			}
			properties.append(Messages.HelperCalibration_1).append(' ').append(
					calibration != null && calibration.getUnitY() != null ? calibration.getUnitY()
							: Messages.HelperCalibration_odUnit);
		}
		return new LIGlpObject(GLP_IMAGE_ACTION, Messages.HelperCalibration_image, elementName, action,
				new String[] { properties.toString() }, LILog.getProjectId(), LILog.getSchemaId());
	}
}
