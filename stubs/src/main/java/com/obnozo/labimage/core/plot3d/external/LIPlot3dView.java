// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.plot3d.external;

import com.obnozo.labimage.core.helper.external.LIEditorPageBookView;

/**
 * View that shows the 3-D plot of the active editor's image. Like the outline view it asks each editor for its page:
 * {@code editor.getAdapter(LIPlot3dView.class)} gives an {@link LIPlot3DPage} (or another page book page).
 */
public class LIPlot3dView extends LIEditorPageBookView {

	/** View id. */
	public static final String ID = LIPlot3dView.class.getName();

	public LIPlot3dView() {
		super(LIPlot3dView.class);
	}
}
