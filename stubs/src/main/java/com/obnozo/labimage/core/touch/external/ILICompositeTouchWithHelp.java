// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.widgets.Composite;

/** A touch page that has a help page; the start view offers a button that shows it. */
public interface ILICompositeTouchWithHelp {

	/** @return the help page, made in the parent */
	LICompositeTouch createHelpComposite(Composite parent);
}
