// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.io.Opener;

/**
 * Converts images to and from the bytes stored in the model (an uncompressed TIFF, which
 * keeps the bit depth and the calibration).
 */
public final class LIImageBlobConverter {

	private LIImageBlobConverter() {
	}

	/** The image as TIFF bytes, or null for no image. */
	public static byte[] convertToBlob(ImagePlus imagePlus) {
		if (imagePlus == null) {
			return null;
		}
		return new FileSaver(imagePlus).serialize();
	}

	/** The image held by TIFF bytes, or null if there are none or they hold no image. */
	public static ImagePlus convertToImagePlus(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return new Opener().deserialize(bytes);
	}
}
