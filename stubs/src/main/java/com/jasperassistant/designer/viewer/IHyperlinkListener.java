// Stand-in for the JasperAssistant SWT report viewer (not served), written from its callers, on JasperReports 4.0.2.
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JRPrintHyperlink;

/** Told when a hyperlink of the shown report is clicked. */
public interface IHyperlinkListener {

	void linkActivated(ReportViewer viewer, JRPrintHyperlink hyperlink);
}
