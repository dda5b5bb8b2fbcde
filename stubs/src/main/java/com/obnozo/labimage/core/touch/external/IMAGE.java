// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

/** The icons of the touch user interface (see {@link LIHelperTouchGui#getImage(IMAGE)}). */
public enum IMAGE {
	UP, DOWN, LEFT, RIGHT,
	/** Back to the previous page. */
	LEFT_CIRCLE,
	/** On to the next page. */
	RIGHT_CIRCLE,
	PLUS_CIRCLE, MINUS_CIRCLE,
	NEW_PROJECT, OPEN_PROJECT,
	REPORT, LIMS_EXPORT
}
