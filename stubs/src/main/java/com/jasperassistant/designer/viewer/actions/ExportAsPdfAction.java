// Stand-in for the JasperAssistant SWT report viewer (not served), written from its callers, on JasperReports 4.0.2.
package com.jasperassistant.designer.viewer.actions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

import com.jasperassistant.designer.viewer.ReportViewer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;

/** Asks for a file and exports the viewer's report to it as PDF (JasperReports' export manager). */
public class ExportAsPdfAction extends Action {

	private final ReportViewer viewer;

	public ExportAsPdfAction(ReportViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		if (viewer.getDocument() == null) {
			return;
		}
		Shell shell = viewer.getControl() != null && !viewer.getControl().isDisposed() ? viewer.getControl().getShell()
				: Display.getCurrent().getActiveShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.pdf" });
		dialog.setOverwrite(true);
		String file = dialog.open();
		if (file == null) {
			return;
		}
		if (!file.toLowerCase().endsWith(".pdf")) {
			file += ".pdf";
		}
		try {
			JasperExportManager.exportReportToPdfFile(viewer.getDocument(), file);
		} catch (JRException e) {
			StatusManager.getManager().handle(new Status(IStatus.ERROR, ReportViewer.class.getPackage().getName(), e.getMessage(), e),
					StatusManager.SHOW | StatusManager.LOG);
		}
	}
}
