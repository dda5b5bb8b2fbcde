// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.pattern.matcher.external;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle of the pattern matcher. The texts come from the bundle named below; the platform's own texts are not
 * part of this stand-in, so NLS fills every missing key with its placeholder.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.obnozo.labimage.core.diagram.pattern.matcher.external.messages"; //$NON-NLS-1$

	public static String PatternMatcher_tooltip;
	public static String PatternMatcher_wildcardAny;
	public static String PatternMatcher_wildcardOne;
	public static String PatternMatcher_digit;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
