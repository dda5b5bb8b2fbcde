// Stand-in for the JasperAssistant SWT report viewer (not served), written from its callers, on JasperReports 4.0.2.
package com.jasperassistant.designer.viewer;

import org.eclipse.swt.program.Program;

import net.sf.jasperreports.engine.JRPrintAnchorIndex;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

/** Follows report hyperlinks: local anchors and pages in the viewer, references in the system's program for them. */
public class DefaultHyperlinkHandler implements IHyperlinkListener {

	@Override
	public void linkActivated(ReportViewer viewer, JRPrintHyperlink hyperlink) {
		HyperlinkTypeEnum type = hyperlink.getHyperlinkTypeValue();
		if (type == HyperlinkTypeEnum.LOCAL_ANCHOR && hyperlink.getHyperlinkAnchor() != null) {
			Object index = viewer.getDocument().getAnchorIndexes().get(hyperlink.getHyperlinkAnchor());
			if (index instanceof JRPrintAnchorIndex) {
				viewer.setPageIndex(((JRPrintAnchorIndex) index).getPageIndex());
			}
		} else if (type == HyperlinkTypeEnum.LOCAL_PAGE && hyperlink.getHyperlinkPage() != null) {
			viewer.setPageIndex(hyperlink.getHyperlinkPage().intValue() - 1);
		} else if ((type == HyperlinkTypeEnum.REFERENCE || type == HyperlinkTypeEnum.REMOTE_ANCHOR
				|| type == HyperlinkTypeEnum.REMOTE_PAGE) && hyperlink.getHyperlinkReference() != null) {
			Program.launch(hyperlink.getHyperlinkReference());
		}
	}
}
