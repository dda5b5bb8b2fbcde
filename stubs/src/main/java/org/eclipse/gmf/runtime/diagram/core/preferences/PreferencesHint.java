// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.preferences;

/**
 * Names the preference store whose defaults new views take; passed along with creation requests.
 */
public final class PreferencesHint {

	/** Hint meaning "take the built-in defaults". */
	public static final PreferencesHint USE_DEFAULTS = new PreferencesHint(""); //$NON-NLS-1$

	private final String id;

	public PreferencesHint(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return id;
	}
}
