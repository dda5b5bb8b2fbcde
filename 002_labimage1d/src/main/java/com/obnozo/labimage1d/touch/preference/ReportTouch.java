/*
 * Export step that shows a JasperReports print in an embedded report viewer. Bottom buttons go
 * back to the summary, print, or finish. The preference area has a PDF export button and, when a
 * preference is set, a second export button. The viewer and both actions are created in the
 * constructor only if the process's export preference is true; otherwise they stay null. The
 * composite listens to its own paints to reapply the viewer zoom and relayout, drops that listener
 * on dispose, and turns horizontal swipes on the viewer into page changes.
 */
package com.obnozo.labimage1d.touch.preference;

import com.jasperassistant.designer.viewer.DefaultHyperlinkHandler;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;
import com.jasperassistant.designer.viewer.actions.NativePrintAction;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithPreferences;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.ProjectStartComposite;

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

public class ReportTouch extends LICompositeTouch implements ILICompositeTouchWithPreferences, PaintListener
{
    /**
     * Null when the export preference was false at construction; paintControl checks for this
     * before touching it.
     */
    ReportViewer viewer;
    private final JasperPrint report;
    private Composite viewerHolder;
    private NativePrintAction printAction;
    private ExportAsPdfAction exportAction;
    /**
     * Static, so every instance shares it; it is increased each time the bottom buttons are built
     * while Activator.sentinel is non-zero, and is read in the swipe handler.
     */
    public static int exportCount;
    /**
     * Both entries are preference-key suffixes appended to the process id: index 1 decides whether
     * the viewer is built, and index 0 decides whether the second export button is shown.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

    public ReportTouch(Composite parent, ILITouchProcess touchProcess1d, JasperPrint report)
    {
        super(parent, touchProcess1d);
        this.report = report;
        // Registered here and removed in dispose, so every paint of this composite runs
        // paintControl in between.
        this.addPaintListener(this);
        initViewer();
    }

    /** Restores a string constant that is stored XOR-masked with a repeating five-value pattern. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Position i uses the mask for i % 5, so position 5 uses 46 again, like position 0.
        while (index < chars.length)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 46;
                break;
            case 1:
                mask = 15;
                break;
            case 2:
                mask = 73;
                break;
            case 3:
                mask = 41;
                break;
            default:
                mask = 1;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    public void paintControl(PaintEvent e)
    {
        if (viewer != null)
        {
            // Zoom mode 3 is set on every paint, then the holder is laid out again so the viewer
            // control is resized and placed to match.
            viewer.setZoomMode(3);
            viewerHolder.layout();
        }
    }

    private void initViewer()
    {
        viewerHolder = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        viewerHolder.setLayout(layout);
        // The holder is centered both ways and grabs spare space; the viewer control inside it
        // fills only vertically.
        GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        viewerHolder.setLayoutData(data);

        boolean isExport = Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[1]);
        if (isExport)
        {
            viewer = new ReportViewer(SWT.NONE);
            viewer.addHyperlinkListener(new DefaultHyperlinkHandler());
            // A null report leaves the viewer without a document, but the print and export actions
            // are still bound to the viewer.
            if (report != null)
            {
                viewer.setDocument(report);
            }
            this.printAction = new NativePrintAction(this.viewer);
            this.exportAction = new ExportAsPdfAction(this.viewer);
            Control control = viewer.createControl(viewerHolder);
            control.setLayoutData(new GridData(GridData.FILL_VERTICAL));
            control.addMouseListener(new MouseAdapter()
            {
                private int downX;

                // Records the press position; mouseUp compares the release against it to tell the
                // swipe direction.
                public void mouseDown(MouseEvent e)
                {
                    downX = e.x;
                }

                public void mouseUp(MouseEvent e)
                {
                    // A release left of the press (down at 200, up at 150, difference -50) moves
                    // forward one page, a release right of it moves back one page, and no
                    // horizontal movement does nothing.
                    if (e.x - downX < 0)
                    {
                        viewer.setPageIndex(viewer.getPageIndex() + 1);

                        if (exportCount == 0)
                          return;
                    }
                    if (e.x - downX > 0)
                    {
                        viewer.setPageIndex(viewer.getPageIndex() - 1);
                    }
                }
            });
        }
    }

    public String getHeaderText()
    {
        return Messages.Export;
    }

    public Composite createButtonsOnBottom(Composite parent)
    {
        // Only three buttons go into this five-column grid, so they fill its first three cells;
        // the outer two grab horizontal space and align to the start and end.
        Composite button = new Composite(parent, SWT.NONE);
        GridLayout bottomButtonLayout = new GridLayout(5, false);
        bottomButtonLayout.marginWidth = 0;
        bottomButtonLayout.marginHeight = 0;
        bottomButtonLayout.horizontalSpacing = 0;
        button.setLayout(bottomButtonLayout);
        button.setLayoutData(new GridData(GridData.FILL_BOTH));
        LIButtonTouch leftButton = new LIButtonTouch(button, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        gridData2.horizontalAlignment = GridData.BEGINNING;
        leftButton.setLayoutData(gridData2);
        leftButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                SummaryTouch sumTouch = new SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess());
                LIStartViewTouch.updateMainComposite(sumTouch);
            }
        });
        LIButtonTouch centerButton = new LIButtonTouch(button, Messages.CompositeTouch1dDefaultExport_0);
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.CENTER;
        centerButton.setLayoutData(gridData3);
        centerButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // Prints through the action that initViewer bound to the same viewer.
                printAction.run();
            }
        });
        LIButtonTouch rightButton = new LIButtonTouch(button, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
        GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
        gridData4.horizontalAlignment = GridData.END;

        rightButton.setLayoutData(gridData4);
        rightButton.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // The dialog's return code is read after showMessage; only code 0 saves and closes
                // the last editor and returns to the project start screen, and any other code
                // stays on this screen.
                LIMessageEvent event = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultExport_1);

                showMessage(event);
                switch (event.getReturnCode())
                {
                case 0:
                    LIStartViewTouch.saveAndCloseLastEditor();
                    LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
                    break;
                default:
                    break;
                }
            }
        });
        // Counts builds of the bottom buttons in the shared exportCount, but only while
        // Activator.sentinel is non-zero.
        if (Activator.sentinel != 0) {
          exportCount += 1;
        }
        return button;
    }

    @Override
    public void dispose()
    {
        // The self-listener is removed before the superclass dispose, so paintControl no longer
        // runs on this composite.
        this.removePaintListener(this);
        super.dispose();
    }

    public Composite createPreferenceComposite(Composite parent)
    {
        boolean isExport = Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[0]);
        final boolean isLIMCExport = isExport;

        // Two columns when the preference is true and one otherwise, so the report button sits at
        // the start or is centered.
        GridLayout gridLayout = new GridLayout(isLIMCExport ? 2 : 1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        LIButtonTouch button = new LIButtonTouch(composite, LIHelperTouchGui.getImage(IMAGE.REPORT));
        GridData gridData = new GridData();
        gridData.horizontalAlignment = isLIMCExport ? GridData.BEGINNING : GridData.CENTER;

        button.setLayoutData(gridData);
        button.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                // Exports to PDF through the action that initViewer built on the viewer.
                exportAction.run();
            }
        });
        if (isLIMCExport)
        {
            // Added only when the preference is true, and aligned to the end of the second column.
            LIButtonTouch button2 = new LIButtonTouch(composite, LIHelperTouchGui.getImage(IMAGE.LIMS_EXPORT));
            GridData gridData2 = new GridData();
            gridData2.horizontalAlignment = GridData.END;

            button2.setLayoutData(gridData2);
            button2.addMouseListener(new MouseAdapter()
            {
                public void mouseUp(MouseEvent e)
                {
                }
            });
        }
        return composite;
    }
}
