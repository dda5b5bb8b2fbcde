package com.obnozo.labimage1d.touch;

import com.jasperassistant.designer.viewer.DefaultHyperlinkHandler;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;
import com.jasperassistant.designer.viewer.actions.NativePrintAction;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * GUI composite that is used to display a report preview.
 */
public class ReportPreviewComposite extends LICompositeTouch implements PaintListener {

	/**
	 * The viewer this composite displays.
	 */
	ReportViewer viewer;

	/**
	 * The container of the viewer control.
	 */
	private Composite viewerContainer;

	/**
	 * Triggers the print dialog.
	 */
	private NativePrintAction printAction;

	/**
	 * Triggers the PDF export dialog.
	 */
	private ExportAsPdfAction exportPdfAction;

	/**
	 * The report which is displayed in this viewer.
	 */
	private final JasperPrint jasperPrint;

	/**
	 * Decoded strings used for the header text lookup.
	 */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				final int key;
				switch (position % 5) {
					case 0:
						key = 125;
						break;
					case 1:
						key = 80;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 44;
						break;
					default:
						key = 3;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	/**
	 * The super constructor. Creates and initializes the user interface.
	 *
	 * @param parent The parent GUI composite.
	 * @param process The process this composite belongs to.
	 * @param report The report to display in the viewer.
	 */
	public ReportPreviewComposite(final Composite parent, final ILITouchProcess process, final JasperPrint report) {
		super(parent, process);

		jasperPrint = report;
		addPaintListener(this);
		createViewer();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#getHeaderText()
	 */
	@Override
	public String getHeaderText() {
		return LIHelperPlatform.getResourceString(STRINGS[0], STRINGS[1]);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	@Override
	public void paintControl(final PaintEvent e) {
		if (viewer != null) {
			viewer.setZoomMode(3);
			viewerContainer.layout();
		}
	}

	/**
	 * Creates and initializes the report viewer.
	 */
	private void createViewer() {
		viewerContainer = new Composite(this, SWT.NONE);
		final GridLayout z_layout = new GridLayout();
		z_layout.horizontalSpacing = 0;
		z_layout.verticalSpacing = 0;
		z_layout.marginWidth = 0;
		viewerContainer.setLayout(z_layout);
		viewerContainer.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		viewer = new ReportViewer(SWT.NONE);
		viewer.addHyperlinkListener(new DefaultHyperlinkHandler());
		if (jasperPrint != null) {
			viewer.setDocument(jasperPrint);
		}
		printAction = new NativePrintAction(viewer);
		exportPdfAction = new ExportAsPdfAction(viewer);

		final Control control = viewer.createControl(viewerContainer);
		control.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		control.addMouseListener(new MouseAdapter() {
			private int lastX;

			@Override
			public void mouseDown(final MouseEvent e) {
				lastX = e.x;
			}

			@Override
			public void mouseUp(final MouseEvent e) {
				if (e.x - lastX < 0) {
					viewer.setPageIndex(viewer.getPageIndex() + 1);
					if (!Touch1dProcessActions.disabled) {
						return;
					}
				}
				if (e.x - lastX > 0) {
					viewer.setPageIndex(viewer.getPageIndex() - 1);
				}
			}
		});
	}

	/**
	 * Returns NativePrintAction which triggers the print dialog.
	 *
	 * @return NativePrintAction which triggers the print dialog.
	 */
	public NativePrintAction getNativePrintAction() {
		return printAction;
	}

	/**
	 * Returns ExportAsPdfAction which triggers the PDF export dialog.
	 *
	 * @return ExportAsPdfAction which triggers the PDF export dialog.
	 */
	public ExportAsPdfAction getExportAsPdfAction() {
		return exportPdfAction;
	}

	/**
	 * Returns the report to display in this viewer.
	 *
	 * @return The report to display in this viewer
	 */
	public JasperPrint getJasperPrint() {
		return jasperPrint;
	}
}
