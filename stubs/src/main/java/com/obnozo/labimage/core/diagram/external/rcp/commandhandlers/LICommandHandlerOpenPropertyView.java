// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.ui.IPageLayout;

/** Opens the workbench's Properties view. */
public class LICommandHandlerOpenPropertyView extends LICommandHandlerOpenView {

	@Override
	protected String getViewId() {
		return IPageLayout.ID_PROP_SHEET;
	}
}
