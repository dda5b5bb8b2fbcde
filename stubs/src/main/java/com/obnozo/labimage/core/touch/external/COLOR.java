// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

/** The colours of the touch user interface (see {@link LIHelperTouchGui#getColor(COLOR)}). */
public enum COLOR {
	/** Background of pages, panels and tables. */
	BACKGROUND,
	/** Text, lines and icons. */
	FOREGROUND,
	/** Background of selected cells and pressed buttons. */
	SELECTION
}
