package com.obnozo.labimage1d.report.report1d.nobf;

import com.obnozo.labimage1d.external.Messages;

/**
 * This class holds constants that holds different types of constants for report 1D plugin.
 * Layout constants of properties are held here.
 *
 */
public class Report1dConstants {
	
	
	static {
		String[] temp = new String[19];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Decodes the obfuscated keys with a repeating five-character XOR key
		for (int c = 0; c < encoded.length; c++) {
			char[] chars = encoded[c].toCharArray();
			for (int n = 0; n < chars.length; n++) {
				char xor = switch (n % 5) {
					case 0 -> 'Y';
					case 1 -> 's';
					case 2 -> 'C';
					case 3 -> 'N';
					default -> 'N';
				};
				chars[n] = (char) (chars[n] ^ xor);
			}
			temp[c] = new String(chars).intern();
		}
		
		BAND_VALUES_KEYS = temp;
		
		HISTOGRAM_WIDTH = 782;
		HISTOGRAM_HEIGHT = 440;
	}

	/** Labels for the band value types. */
	public static String[] BAND_VALUES = { 
		// 0: Band number
		Messages.PropertyLabel_bandNo,	
		// 1: Band name
		Messages.BandNameLabel,		
		// 2: Rf value
		Messages.Rf,
		// 3: Band area	
		Messages.PropertyLabel_bandArea,
		// 4: Band coords
		Messages.PropertyLabel_bandCoords,
		// 5: Molecular Weight
		Messages.PropertyLabel_bandMw, 	
		// 6: Band volume / background
		Messages.PropertyLabel_bandVolBg, 
		// 7: Band volume
		Messages.PropertyLabel_bandVolume, 
		// 8: Background volume
		Messages.PropertyLabel_bgVolume,
		// 9: Band portion lane
		Messages.PropertyLabel_portionLane,
		// 10: Band portion bands
		Messages.PropertyLabel_portionBands,
		// 11: Peak and background
		Messages.PropertyLabel_peakAndBg,
		// 12
		Messages.LanePropertySection_1,
		// 13: Peak
		Messages.Peak,
		// 14: Calibrated band volume
		Messages.PropertyLabel_calBandVolume, 
		// 15: Normalized band volume
		Messages.PropertyLabel_normBandVolume,
		// 16: Calibrated portion bands
		Messages.PropertyLabel_calPortionBands,
		// 17: Calibrated portion lane
		Messages.PropertyLabel_calPortionLane,
		// 18
		Messages.LanePropertySection_0 };
	
	/**
	 * Keys for value types in bands.
	 */
	public static String[] BAND_VALUES_KEYS;
	
	/**
	 * Width for histogram in report.
	 */
	public static int HISTOGRAM_WIDTH;
	
	/**
	 * Height for histogram in report.
	 */
	public static int HISTOGRAM_HEIGHT;
	
	public static int counter;
}
