// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.widgets.Composite;

/** A touch page that has settings; the start view shows them below the page. */
public interface ILICompositeTouchWithPreferences {

	/** @return the settings panel, made in the parent */
	Composite createPreferenceComposite(Composite parent);
}
