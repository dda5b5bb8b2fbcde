// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

/** ImageJ helpers. */
public final class LIHelperImageJ {

	private LIHelperImageJ() {
	}

	/** A new processor holding the part of the image inside the ROI's bounds. */
	public static ImageProcessor cropRoi(Roi roi, ImageProcessor ip) {
		ImageProcessor source = ip.duplicate();
		source.setRoi(roi);
		return source.crop();
	}

	/**
	 * A polygon ROI through the given points.
	 * @param coordinates the points' coordinates in turn: x0, y0, x1, y1, ...
	 */
	public static Roi createPolygonRoiFromCoordinates(int[] coordinates) {
		int n = coordinates.length / 2;
		int[] xs = new int[n];
		int[] ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = coordinates[2 * i];
			ys[i] = coordinates[2 * i + 1];
		}
		return new PolygonRoi(xs, ys, n, Roi.POLYGON);
	}

	/** Inverts the processor's pixel values in place. */
	public static void invert(ImageProcessor ip) {
		ip.resetRoi();
		ip.invert();
	}
}
