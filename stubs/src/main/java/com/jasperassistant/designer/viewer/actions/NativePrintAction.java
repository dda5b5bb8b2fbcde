// Stand-in for the JasperAssistant SWT report viewer (not served), written from its callers, on JasperReports 4.0.2.
package com.jasperassistant.designer.viewer.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.statushandlers.StatusManager;

import com.jasperassistant.designer.viewer.ReportViewer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;

/** Prints the viewer's report with the system's print dialog (JasperReports' print manager). */
public class NativePrintAction extends Action {

	private final ReportViewer viewer;

	public NativePrintAction(ReportViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		if (viewer.getDocument() == null) {
			return;
		}
		try {
			JasperPrintManager.printReport(viewer.getDocument(), true);
		} catch (JRException e) {
			StatusManager.getManager().handle(new Status(IStatus.ERROR, ReportViewer.class.getPackage().getName(), e.getMessage(), e),
					StatusManager.SHOW | StatusManager.LOG);
		}
	}
}
