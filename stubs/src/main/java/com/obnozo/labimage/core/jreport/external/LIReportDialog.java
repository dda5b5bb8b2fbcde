// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.jreport.external;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a filled Jasper report page by page (each page rendered by JasperReports) and saves it as PDF or prints it.
 * The report-server upload of the platform needs its own licence; with it the dialog offers nothing more here, as the
 * stand-in has no report server.
 */
public class LIReportDialog extends Dialog {

	private static final int PREVIOUS_ID = IDialogConstants.CLIENT_ID + 1;
	private static final int NEXT_ID = IDialogConstants.CLIENT_ID + 2;
	private static final int PDF_ID = IDialogConstants.CLIENT_ID + 3;
	private static final int PRINT_ID = IDialogConstants.CLIENT_ID + 4;
	private static final float ZOOM = 1.0f;

	private final JasperPrint print;
	private final boolean reportServerLicensed;
	private int page;
	private Label pageLabel;
	private Label pageImage;
	private ScrolledComposite scroller;
	private Image image;

	/**
	 * @param parentShell the parent shell
	 * @param print the filled report
	 * @param reportServerLicensed whether the report server may be used
	 */
	public LIReportDialog(Shell parentShell, JasperPrint print, boolean reportServerLicensed) {
		super(parentShell);
		this.print = print;
		this.reportServerLicensed = reportServerLicensed;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(print != null && print.getName() != null ? print.getName() : Messages.ReportDialog_title);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(900, 800);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(1, false));
		pageLabel = new Label(area, SWT.NONE);
		pageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		scroller = new ScrolledComposite(area, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scroller.setLayoutData(new GridData(GridData.FILL_BOTH));
		pageImage = new Label(scroller, SWT.NONE);
		scroller.setContent(pageImage);
		showPage(0);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, PREVIOUS_ID, Messages.ReportDialog_previous, false);
		createButton(parent, NEXT_ID, Messages.ReportDialog_next, false);
		createButton(parent, PDF_ID, Messages.ReportDialog_savePdf, false);
		createButton(parent, PRINT_ID, Messages.ReportDialog_print, false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
		updateButtons();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case PREVIOUS_ID:
			showPage(page - 1);
			break;
		case NEXT_ID:
			showPage(page + 1);
			break;
		case PDF_ID:
			savePdf();
			break;
		case PRINT_ID:
			printReport();
			break;
		case IDialogConstants.CLOSE_ID:
			close();
			break;
		default:
			super.buttonPressed(buttonId);
		}
	}

	private int pageCount() {
		return print != null && print.getPages() != null ? print.getPages().size() : 0;
	}

	private void showPage(int index) {
		if (index < 0 || index >= pageCount()) {
			updateButtons();
			return;
		}
		try {
			Image next = LISwtAwtBridge.convertAWT_SWT(JasperPrintManager.printPageToImage(print, index, ZOOM));
			if (image != null) {
				image.dispose();
			}
			image = next;
			page = index;
			pageImage.setImage(image);
			pageImage.setSize(pageImage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			pageLabel.setText(Messages.ReportDialog_page + " " + (page + 1) + " / " + pageCount()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (JRException e) {
			MessageDialog.openError(getShell(), Messages.ReportDialog_error, e.getMessage());
		}
		updateButtons();
	}

	private void updateButtons() {
		if (getButton(PREVIOUS_ID) != null) {
			getButton(PREVIOUS_ID).setEnabled(page > 0);
			getButton(NEXT_ID).setEnabled(page < pageCount() - 1);
			getButton(PDF_ID).setEnabled(pageCount() > 0);
			getButton(PRINT_ID).setEnabled(pageCount() > 0);
		}
	}

	private void savePdf() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.pdf" }); //$NON-NLS-1$
		dialog.setOverwrite(true);
		String file = dialog.open();
		if (file == null) {
			return;
		}
		try {
			JasperExportManager.exportReportToPdfFile(print, file);
		} catch (JRException e) {
			MessageDialog.openError(getShell(), Messages.ReportDialog_error, e.getMessage());
		}
	}

	private void printReport() {
		try {
			JasperPrintManager.printReport(print, true);
		} catch (JRException e) {
			MessageDialog.openError(getShell(), Messages.ReportDialog_error, e.getMessage());
		}
	}

	@Override
	public boolean close() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		return super.close();
	}
}
