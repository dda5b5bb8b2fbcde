// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.pattern.matcher.external;

import org.eclipse.osgi.util.NLS;

/**
 * The platform's name patterns: "*" matches any text, "?" one character, "#" one digit. Preference fields that hold
 * such a pattern show the tooltip that explains them.
 */
public final class LIHelperPatterMatcher {

	/** Matches any text. */
	public static final char ANY = '*';
	/** Matches one character. */
	public static final char ONE = '?';
	/** Matches one digit. */
	public static final char DIGIT = '#';

	private LIHelperPatterMatcher() {
	}

	/**
	 * @param key the preference key of the pattern field
	 * @return the tooltip that explains the pattern syntax of that field
	 */
	public static String getTooltip(String key) {
		String syntax = new StringBuilder().append(ANY).append(' ').append(Messages.PatternMatcher_wildcardAny).append('\n')
				.append(ONE).append(' ').append(Messages.PatternMatcher_wildcardOne).append('\n').append(DIGIT).append(' ')
				.append(Messages.PatternMatcher_digit).toString();
		return NLS.bind(Messages.PatternMatcher_tooltip, key, syntax);
	}
}
