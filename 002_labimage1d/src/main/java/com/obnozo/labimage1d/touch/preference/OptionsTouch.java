/*
 * Options step of the 1D touch flow, built on the element-selection base composite. Going back
 * saves and closes the last editor and returns to the project start screen. Going forward saves
 * the last editor if there is one, then reads two boolean preferences, each keyed by the process
 * id plus a suffix. It jumps to the drawer-process screen if the first is set, to the
 * quantification-progress screen if only the second is set, and to the summary otherwise. It also
 * builds a help panel with a centered wrapped label, and a preference row of lane/band visibility,
 * lane/band border and min/max slider panels bound to the current canvas and project image.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithHelp;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithPreferences;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.AbstractElementSelectComposite;
import com.obnozo.labimage1d.touch.ProjectStartComposite;
import com.obnozo.labimage1d.touch.LaneBandBorderPanel;
import com.obnozo.labimage1d.touch.LaneBandVisibilityPanel;
import com.obnozo.labimage1d.touch.SliderMinMaxTouch1d;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class OptionsTouch extends AbstractElementSelectComposite implements ILICompositeTouchWithHelp, ILICompositeTouchWithPreferences
{
    /**
     * Index 0 is the JFace font key for the help label, 1 and 2 are passed to getResourceString
     * for the header, and 3 and 4 are preference-key suffixes appended to the process id.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };

    public OptionsTouch(Composite parent, ILITouchProcess process1d)
    {
        super(parent, process1d);
    }

    /** Restores a string constant that is stored XOR-masked with a repeating five-value pattern. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Position i uses the mask for i % 5, so position 8 uses the mask of position 3 (2); the
        // masks differ from those in the other classes' decode methods.
        while (index < chars.length)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 114;
                break;
            case 1:
                mask = 117;
                break;
            case 2:
                mask = 112;
                break;
            case 3:
                mask = 2;
                break;
            default:
                mask = 69;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    protected void previousComposite()
    {
        LIStartViewTouch.saveAndCloseLastEditor();
        LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
    }

    @Override
    protected void nextComposite()
    {
        // Pending edits are saved before the main composite is replaced; with no open editor the
        // save is skipped.
        ILIEditor lastEditor = LIEditorUtil.getLastEditor();
        if (lastEditor != null)
        {
            lastEditor.doSave(null);
        }
        // The marker preference takes priority: if both preferences are true, only the
        // drawer-process screen is shown because of the early return.
        boolean goto1dMarker = Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[3]);
        if (goto1dMarker)
        {
            // Built on the shared main composite with null as its second argument.
            DrawerProcessTouch dp = new DrawerProcessTouch(LIStartViewTouch.getMainComposite(), null, getProcess());
            LIStartViewTouch.updateMainComposite(dp);
            
            return;
        }
        boolean goto1dQuantifySE = Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[4]);
        if (goto1dQuantifySE)
        {
            QuantificationProgressTouch qpt = new QuantificationProgressTouch(LIStartViewTouch.getMainComposite(), null, getProcess());
            LIStartViewTouch.updateMainComposite(qpt);
            
            return;
        }
        // Reached only when both preferences read false, which is also what a JFace store returns
        // for a boolean key that was never set.
        SummaryTouch sumTouch = new SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess());
        LIStartViewTouch.updateMainComposite(sumTouch);
    }

    public String getHeaderText()
    {
        return LIHelperPlatform.getResourceString(STRINGS[1], STRINGS[2]);
    }

    public LICompositeTouch createHelpComposite(Composite parent)
    {
        // Each call builds a new panel whose single label wraps and is centered both ways in a
        // cell filling the panel, so long help text reflows with the panel width.
        LICompositeTouch replacer = new LICompositeTouch(parent);
        replacer.setLayout(new GridLayout());
        replacer.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(replacer, SWT.WRAP);
        label.setText(Messages.CompositeTouch1dDefaultEditLanesBands_0);
        label.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
        label.setFont(JFaceResources.getFont(STRINGS[0]));
        GridData gridData1 = new GridData(GridData.FILL_BOTH);
        gridData1.horizontalAlignment = SWT.CENTER;
        gridData1.verticalAlignment = SWT.CENTER;
        label.setLayoutData(gridData1);
        return replacer;
    }

    public Composite createPreferenceComposite(Composite parent)
    {
        // Three columns, one per panel, with 30-pixel side margins and no vertical margin; each
        // panel grabs extra width and is aligned left, center and right to spread across the row.
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 30;
        Composite main = new Composite(parent, SWT.NONE);
        main.setLayout(layout);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        LaneBandVisibilityPanel laneBandVisibilityPanel = new LaneBandVisibilityPanel(main, getCanvas());
        laneBandVisibilityPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

        LaneBandBorderPanel laneBandBorderPanel = new LaneBandBorderPanel(main, getCanvas());
        laneBandBorderPanel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

        // The slider is bound to the processor of the third image that ProjectImageHelper returns
        // for the current project.
        SliderMinMaxTouch1d sliderMinMaxTouch1d = new SliderMinMaxTouch1d(main, ProjectImageHelper.getThirdImagePlus(getProject()).getProcessor());
        sliderMinMaxTouch1d.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        return main;
    }
}
