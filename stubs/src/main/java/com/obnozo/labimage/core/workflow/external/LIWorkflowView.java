// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external;

import com.obnozo.labimage.core.helper.external.LIEditorPageBookView;
import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;

/**
 * The workflow view. Like the outline view it shows one page per editor: the page the editor
 * hands out as its adapter for this class (an {@link LIDefaultWorkflowPage}). Activating the view
 * passes its (empty) selection to the selection listeners, which is how the parameter values
 * learn to show the model values when nothing is selected.
 */
public class LIWorkflowView extends LIEditorPageBookView {

	public LIWorkflowView() {
		super(LIWorkflowView.class);
	}
}
