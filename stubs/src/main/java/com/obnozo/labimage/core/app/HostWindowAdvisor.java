// Stand-in for the host platform's window advisor (com.obnozo.labimage.core): one workbench window with the editor area.
package com.obnozo.labimage.core.app;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostWindowAdvisor extends WorkbenchWindowAdvisor {

	public HostWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle("labimage1d");
	}

	@Override
	public void postWindowOpen() {
		IWorkbenchWindow window = getWindowConfigurer().getWindow();
		IWorkbenchPage page = window.getActivePage();
		boolean editorArea = page != null && page.isEditorAreaVisible();
		System.out.println(HostWorkbenchAdvisor.LOG_PREFIX + "window open: \"" + window.getShell().getText()
				+ "\", editor area " + (editorArea ? "shown" : "hidden"));
	}
}
