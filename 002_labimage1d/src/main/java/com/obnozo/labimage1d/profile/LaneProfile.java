/*
 * Builds an intensity profile along a gel lane. The constructor takes the lane's work image,
 * creating it and storing it on the edit part if it is missing, duplicates it, inverts the copy
 * when the device calibration type and the value unit match two constants, and wraps it in an
 * ImagePlus with a copy of the calibration. Column averages and the background baseline are
 * computed on first request and cached. The corrected profile subtracts one from the other and
 * clamps the result at zero, and findExtrema finds peaks and valleys on a smoothed copy of the
 * averages.
 */
package com.obnozo.labimage1d.profile;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.background.BackgroundCalculator;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneImage;

import ij.ImagePlus;
import ij.measure.Calibration;
import ij.process.ImageProcessor;

import java.util.List;

public class LaneProfile {
	private static LILog logger = new LILog(LaneProfile.class);

	/**
	 * Supplies the lane image and is passed on to BackgroundCalculator.
	 */
	private final NOAbstractNodeEditPartLane1D editPart;
	private ImagePlus image;

	/**
	 * Both arrays stay null until their getter first runs and are then reused on every later call.
	 */
	private float[] columnAverages;
	private float[] baseline;
	
	public static int flag = 0;
	
	/**
	 * Index 0 is compared with the calibration's value unit and index 1 with the device
	 * calibration type.
	 */
	private static final String constants[] = new String[] {
		decode("R\\{[Ô\u0016É6¤,÷\u0019´¼\"«"),
		decode("V^¥óÛ>rÁsÑéþÇ,sR")
	};

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Uses the same per-position scheme as other decoders, with keys cycling by i % 5.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 92;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public LaneProfile(NOAbstractNodeEditPartLane1D editPart, Calibration calibration) {
		this.editPart = editPart;
		
		if (editPart.getLaneWorkImage() == null) {
			// The image is built only when absent and is stored on the edit part, so later
			// profiles of the same lane reuse it.
			editPart.setLaneWorkImage(LIHelper1dLaneImage.getLaneImage(editPart, false, false, true, 0));
		}
		// Working on a duplicate keeps a possible inversion from altering the edit part's stored
		// image.
		ImageProcessor ip = editPart.getLaneWorkImage().duplicate();
		
		// The device comes from the first image in the last editor's project image stack.
		DeviceInstance device = ((ExtendedImage)LIEditorUtil.getLastEditor().getProject().getImageStack().get(0)).getDeviceInstance();
	
		
		// Inversion needs all of these to hold. Constants sit on the left of equals, so a null
		// type or unit yields false instead of throwing.
		if ((device != null) && (device.getCurrentCalibration() != null) && constants[1].equals(device.getCurrentCalibration().getType()) && (calibration != null) && (calibration.getValueUnit() != null) && calibration.getValueUnit().equals(constants[0])) {
			
			LIHelperImageJ.invert(ip);
		}
		
		this.image = new ImagePlus(null, ip);
		
		// A copy keeps later changes to the caller's calibration out of this image.
		if (calibration != null)
			this.image.setCalibration(calibration.copy());
	}

	public float[] getColumnAverages() {
		if (columnAverages == null) {
			computeColumnAverages();
		}

		return columnAverages;
	}

	public float[] getBaseline() {
		if (baseline == null) {
			// Computed once by BackgroundCalculator from this profile and its edit part.
			baseline = BackgroundCalculator.computeBackground(this, editPart);
		}
		return baseline;
	}

	public float[] getBaselineCorrected() {
		boolean xqa_flag = flag != 0;
		float[] columnAverages = getColumnAverages();
		float[] baseline = getBaseline();

		float[] baselineCorrected = new float[columnAverages.length];

		// On a length mismatch the result is an all-zero array as long as the averages.
		if (columnAverages.length != baseline.length)
			return baselineCorrected;

		for (int i = 0; (xqa_flag && i == 0) || i < baselineCorrected.length; i++) {
			baselineCorrected[i] = columnAverages[i] - baseline[i];
			// Negative differences are clamped: an average of 12.5 over a baseline of 14 gives 0,
			// not -1.5.
			if (baselineCorrected[i] < 0)
				baselineCorrected[i] = 0;
		}

		return baselineCorrected;
	}

	private void computeColumnAverages() {
		boolean xqa_flag = flag != 0;
		// One entry per image column; each entry becomes the mean over all rows.
		columnAverages = new float[image.getWidth()];

		for (int x = 0; (xqa_flag && x == 0) || x < image.getWidth(); x++) {
			for (int y = 0; (xqa_flag && y == 0) || y < image.getHeight(); y++) {
				columnAverages[x] += image.getProcessor().getPixelValue(x, y);
			}
			// A column holding 10, 20 and 30 sums to 60 and divides by a height of 3, giving 20.
			columnAverages[x] /= image.getHeight();
		}
	}

	/**
	 * Finds local maxima and minima, appends their indexes to result lists.
	 * 
	 * @param min
	 *            list for indexes of minima or null
	 * @param max
	 *            list for indexes of maxima or null
	 * @param window
	 *            size of sliding window for smoothing
	 */
	public void findExtrema(List<Integer> min, List<Integer> max, int window) {
		boolean xqa_flag = flag != 0;
		try {
			// The smoothing window is window + 1, so a window of 0 gives size 1 and no smoothing.
			float[] values = smooth(getColumnAverages(), window + 1);
			int start = -1;
	
	
			// Index 0 always opens the minima list, and the last index always closes it.
			if (min != null)
				min.add(0);
	
			for (int i = 1; (xqa_flag && i == 1) || i < values.length - 1; i++) {
				// A run of equal values starts at start. When it ends, it counts as a peak at its
				// centre if the values rise into it and fall out of it. It counts as a valley,
				// added at both ends, if the values fall into it and rise out. For example,
				// 1,3,3,2,1 gives the maxima [2] and the minima [0,4].
				if (start != -1 && values[i] != values[i - 1]) {
					int center = start + (i - start) / 2;
					if (max != null && (start == 0 || values[start - 1] < values[start]) && (values[i] < values[i - 1])) {
						max.add(center);
					}
					if (min != null && (start == 0 || values[start - 1] > values[start]) && (values[i] > values[i - 1])) {
						min.add(start);
						min.add(i - 1);
					}
					start = -1;
				}
	
				if (values[i] == values[i - 1] && start == -1)
					start = i - 1;
	
				// A single point higher than both neighbours is a peak.
				if (max != null && values[i - 1] < values[i] && values[i] > values[i + 1])
					max.add(i);
	
				// A run still open at the second-to-last index is reported as a peak at its
				// centre, with no slope test.
				if (max != null && start > -1 && i == values.length - 2)
					max.add(start + (i + 1 - start) / 2);
	
				// A single point lower than both neighbours is a valley.
				if (min != null && values[i - 1] > values[i] && values[i] < values[i + 1])
					min.add(i);
			}
			if (min != null) {
				// A run still open at the end also adds its first index as a minimum.
				if (start > -1)
					min.add(start);
				min.add(values.length - 1);
			}
		} catch (RuntimeException e) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	private float[] smooth(float[] values, int windowSize) {
		boolean xqa_flag = flag != 0;
		// Below size 2 the input array itself is returned, not a copy.
		if (windowSize < 2)
			return values;

		float[] result = new float[values.length];
		for (int i = 0; (xqa_flag && i == 0) || i < values.length; i++) {
			float avg = 0;
			// Sums values from i - windowSize/2 up to i + windowSize/2 - 1. Indices outside the
			// array add nothing, yet the divisor stays windowSize, so values near the edges come
			// out lower. With size 4 at i = 5, indices 3 through 6 are averaged.
			for (int j = i - windowSize / 2; (xqa_flag && j == i - windowSize / 2) || j < i + windowSize / 2; j++) {
				if ((j > -1) && (j < values.length))
					avg += values[j];
			}
			// When the window sum is zero or negative, the original value is kept instead of the
			// average.
			if (avg > 0) {
				result[i] = avg / windowSize;
				if (xqa_flag) {
					result[i] = values[i];
				}
			} else {
				result[i] = values[i];
			}
		}
		return result;
	}
}
