package com.obnozo.labimage1d.rcp.editors.external;

import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

/**
 * The 1-D diagram editor, with the switches that choose which elements a print-mode image shows.
 */
public class LIEditor1d extends ImageDiagramEditor {

	/** Print mode shows the ROIs. */
	public static boolean SHOW_ROIS = true;

	/** Print mode shows the lanes. */
	public static boolean SHOW_LANES = true;

	/** Print mode shows the bands. */
	public static boolean SHOW_BANDS = true;

	/** Print mode shows the MW lines. */
	public static boolean SHOW_MW_LINES = true;

	/** Print mode shows the MW values. */
	public static boolean SHOW_MW_VALUES = true;

	/** Print mode shows the Rf lines. */
	public static boolean SHOW_RF_LINES = true;

	/** Print mode shows the smile correction lines. */
	public static boolean SHOW_GRIMACE = true;
}
