package com.obnozo.labimage1d.profile;

import ij.ImagePlus;
import ij.process.ImageProcessor;

/**
 * Combines two images pixel by pixel with an ImageJ transfer mode.
 */
public class ImageCombiner {

	/**
	 * @param operation the transfer mode, one of the {@link ij.process.Blitter} constants
	 * @param image1 the first image, left unchanged
	 * @param image2 the second image, combined into a copy of the first from its upper left corner
	 * @param createWindow <code>true</code> to show the result
	 * @return the combined image, of the type and size of the first image
	 */
	public ImagePlus combine(int operation, ImagePlus image1, ImagePlus image2, boolean createWindow) {
		// Works on a copy so the first image stays unchanged.
		ImageProcessor result = image1.getProcessor().duplicate();
		ImageProcessor second = image2.getProcessor();
		// An RGB first image pulls the second into RGB. Any other depth mismatch turns both into
		// float, so the transfer mode is applied on a common type.
		if (second.getBitDepth() != result.getBitDepth() && result.getBitDepth() == 24) {
			second = second.convertToRGB();
		} else if (second.getBitDepth() != result.getBitDepth()) {
			second = second.convertToFloat();
			result = result.convertToFloat();
		}
		result.copyBits(second, 0, 0, operation);
		if (result.getBitDepth() != image1.getBitDepth()) {
			// Only reached after the float conversion, when the first image is 8 or 16 bit. 16 bit
			// is restored without scaling, 8 bit with scaling to 0..255.
			result = image1.getBitDepth() == 16 ? result.convertToShort(false) : result.convertToByte(true);
		}
		ImagePlus combined = new ImagePlus(image1.getTitle(), result);
		// The result carries the first image's calibration and title.
		combined.setCalibration(image1.getCalibration());
		if (createWindow) {
			combined.show();
		}
		return combined;
	}
}
