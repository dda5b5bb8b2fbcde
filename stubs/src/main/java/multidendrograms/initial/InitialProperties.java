// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.initial;

import java.awt.Font;

/** Default fonts of the plot. */
public final class InitialProperties {

	private static final Font DENDRO_NAMES = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	private static final Font DENDRO_LABELS = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

	private InitialProperties() {
	}

	/** @return the font of the node names */
	public static Font getFontDendroNames() {
		return DENDRO_NAMES;
	}

	/** @return the font of the axis labels */
	public static Font getFontDendroLabels() {
		return DENDRO_LABELS;
	}
}
