// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.filters;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

/**
 * Brightness/contrast filter after ImageJ's contrast adjuster: it maps a display range [min, max] onto the full
 * output range of the image.
 * <p>
 * The range comes from, in this order: brightness and contrast slider values (when both are not negative), an
 * automatic histogram stretch (when {@code autoSteps} is positive, each step halving the saturation threshold as the
 * adjuster's "Auto" button does), or the given min and max.
 */
public class LIBrightnessContrastFilter {

	/** Pixel count divisor of the first automatic step, as in ImageJ. */
	private static final int AUTO_THRESHOLD = 5000;

	private final int brightness;
	private final int contrast;
	private double min;
	private double max;
	private final double defaultMin;
	private final double defaultMax;
	private final double sliderRange;
	private final int autoSteps;

	/**
	 * @param brightness brightness slider value in [0, sliderRange], or -1
	 * @param contrast contrast slider value in [0, sliderRange], or -1
	 * @param min current display minimum
	 * @param max current display maximum
	 * @param defaultMin minimum of the full range (the image minimum)
	 * @param defaultMax maximum of the full range (the image maximum)
	 * @param sliderRange number of slider steps (the full range width when the sliders are pixel values)
	 * @param autoSteps number of automatic stretch steps, 0 for none
	 */
	public LIBrightnessContrastFilter(int brightness, int contrast, double min, double max, double defaultMin,
			double defaultMax, double sliderRange, int autoSteps) {
		this.brightness = brightness;
		this.contrast = contrast;
		this.min = min;
		this.max = max;
		this.defaultMin = defaultMin;
		this.defaultMax = defaultMax;
		this.sliderRange = sliderRange > 0 ? sliderRange : 256;
		this.autoSteps = autoSteps;
	}

	/**
	 * Computes the display range for the given processor and bakes it into the pixels (8-bit and RGB) or sets it as
	 * the display range (16-bit and float).
	 *
	 * @param ip the processor to change
	 * @return the same processor
	 */
	public ImageProcessor doApply(ImageProcessor ip) {
		if (ip == null) {
			return null;
		}
		if (brightness >= 0 && contrast >= 0) {
			rangeFromSliders();
		} else if (autoSteps > 0) {
			rangeFromHistogram(ip);
		}
		if (max <= min) {
			max = min + 1;
		}
		ip.resetRoi();
		ip.setMinAndMax(min, max);
		if (ip instanceof ByteProcessor) {
			// bake the range into the pixels; RGB processors already changed their pixels in setMinAndMax
			((ByteProcessor) ip).applyLut();
			ip.resetMinAndMax();
		}
		return ip;
	}

	/** Brightness moves the centre of the range, contrast its width (ImageJ's slider formulas). */
	private void rangeFromSliders() {
		double fullRange = defaultMax - defaultMin;
		double center = defaultMin + fullRange * ((sliderRange - brightness) / sliderRange);
		double mid = sliderRange / 2.0;
		double slope;
		if (contrast <= mid) {
			slope = contrast / mid;
		} else {
			slope = mid / (sliderRange - contrast);
		}
		if (slope > 0.0) {
			min = center - (0.5 * fullRange) / slope;
			max = center + (0.5 * fullRange) / slope;
		}
	}

	/** Saturated histogram stretch: ignore the sparse tails of the histogram. */
	private void rangeFromHistogram(ImageProcessor ip) {
		ImageStatistics stats = new ImagePlus(new String(), ip).getStatistics();
		int threshold = AUTO_THRESHOLD;
		for (int i = 1; i < autoSteps && threshold >= 10; i++) {
			threshold /= 2;
		}
		int limit = stats.pixelCount / 10;
		int[] histogram = stats.histogram;
		int countThreshold = stats.pixelCount / threshold;
		int i = -1;
		boolean found;
		int count;
		do {
			i++;
			count = histogram[i];
			if (count > limit) {
				count = 0;
			}
			found = count > countThreshold;
		} while (!found && i < histogram.length - 1);
		int hmin = i;
		i = histogram.length;
		do {
			i--;
			count = histogram[i];
			if (count > limit) {
				count = 0;
			}
			found = count > countThreshold;
		} while (!found && i > 0);
		int hmax = i;
		if (hmax >= hmin) {
			min = stats.histMin + hmin * stats.binSize;
			max = stats.histMin + hmax * stats.binSize;
			if (min == max) {
				min = stats.min;
				max = stats.max;
			}
		} else {
			min = defaultMin;
			max = defaultMax;
		}
	}

	/** @return the display minimum used by the last {@link #doApply(ImageProcessor)} */
	public double getMin() {
		return min;
	}

	/** @return the display maximum used by the last {@link #doApply(ImageProcessor)} */
	public double getMax() {
		return max;
	}
}
