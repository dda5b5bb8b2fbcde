/*
 * Styles the selection anchor of the table's body using the touch GUI selection colour as
 * background and the GUI foreground colour as text. RowSelectionConfig adds it in place of
 * NatTable's default selection style, and configureSelectionAnchorStyle runs when the registry is
 * configured. It registers the style under two keys from a static string table, which decode fills
 * when the class is initialised.
 */
package com.obnozo.labimage1d.touch.nattable;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.Style;

/**
 * Selection style that paints the selection anchor in the touch GUI selection colours.
 */
class SelectionAnchorStyleConfig extends DefaultSelectionStyleConfiguration {

	final RowSelectionConfig rowSelectionConfig;

	SelectionAnchorStyleConfig(RowSelectionConfig rowSelectionConfig) {
		this.rowSelectionConfig = rowSelectionConfig;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration#configureSelectionAnchorStyle(IConfigRegistry)
	 */
	protected void configureSelectionAnchorStyle(IConfigRegistry configRegistry) {
		Style cellStyle = new Style();
        cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.SELECTION));
        cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		// The third argument is the display mode and the fourth the config label, so this style
		// only applies to cells carrying label strings[0] while in display mode strings[1].
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, strings[1], strings[0]);
	}
	
	// Encoded resource strings, decoded once at class initialisation
	private static final String[] strings = new String[] {
			decode(""), decode("")
	};

	/**
	 * Each character is XORed with a key that repeats every five positions, so running decode on
	 * its own output gives back the input; for example position 7 gives 7 % 5 = 2 and uses key 12.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int keyValue;
			switch (pos % 5) {
				case 0:
					keyValue = 5;
					break;
				case 1:
					keyValue = 72;
					break;
				case 2:
					keyValue = 12;
					break;
				case 3:
					keyValue = 120;
					break;
				default:
					keyValue = 52;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ keyValue);
			pos++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
