/*
 * Preview composite for a filled Jasper report; the header text, the PDF export action, the native
 * print action and the report itself all come from ReportPreviewComposite.
 */
package com.obnozo.labimage1d.touch.external;

import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;
import com.jasperassistant.designer.viewer.actions.NativePrintAction;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.touch.ReportPreviewComposite;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.widgets.Composite;

public class LICompositeTouch1dReportJasper extends ReportPreviewComposite
{

    /**
     * The JasperPrint goes to the superclass, and getJasperPrint later returns what that
     * superclass holds.
     */
    public LICompositeTouch1dReportJasper( Composite parent, ILITouchProcess process, JasperPrint jasperPrint )
    {

        super( parent, process, jasperPrint );
    }

    @Override
    public String getHeaderText()
    {

        return super.getHeaderText();
    }

    @Override
    public ExportAsPdfAction getExportAsPdfAction()
    {

        return super.getExportAsPdfAction();
    }

    @Override
    public NativePrintAction getNativePrintAction()
    {

        return super.getNativePrintAction();
    }

    @Override
    public JasperPrint getJasperPrint()
    {

        return super.getJasperPrint();
    }

}
