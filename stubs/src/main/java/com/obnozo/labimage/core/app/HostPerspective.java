// Stand-in for the host platform's perspective (com.obnozo.labimage.core): the editor area, where the parts' editors open.
package com.obnozo.labimage.core.app;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class HostPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
