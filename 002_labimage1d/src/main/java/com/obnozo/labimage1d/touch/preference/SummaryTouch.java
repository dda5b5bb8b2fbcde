/*
 * Summary screen built on the 1d canvas, chart and table composite, with a centered label naming
 * the area of the current lane. Going back and going forward are each chosen from boolean
 * preferences keyed by the process id plus a table suffix, and a key with no stored or default
 * value reads as false. Going forward always shows a message first, and only return code 0 changes
 * the screen; any other code keeps the summary shown.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.ProjectStartComposite;
import com.obnozo.labimage1d.touch.external.LIAbstractCompositeTouch1dCanvasChartTable;

import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SummaryTouch extends LIAbstractCompositeTouch1dCanvasChartTable {

  /**
   * Created in createCenterComposite, so it is null until then; updateUiComponents checks for that
   * and for disposal.
   */
  private Label summaryLabel;

  /**
   * Indices 0 to 5 are preference key suffixes and index 6 names the label font in the JFace
   * registry.
   */
  private static final String[] STRINGS = unmask(new String[] { "", "", "", "", "", "", "" });

  // the string table is kept XOR-masked with a repeating five-value key
  private static String[] unmask(String[] masked) {
    String[] plain = new String[masked.length];
    for (int index = 0; index < masked.length; index++) {
      char[] chars = masked[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        // Keys cycle with period five, e.g. position 12 gives 12 % 5 = 2 and so key 22.
        chars[pos] = (char) (chars[pos] ^ maskFor(pos));
      }
      plain[index] = new String(chars).intern();
    }
    return plain;
  }

  private static int maskFor(int pos) {
    switch (pos % 5) {
      case 0:
        return 105;
      case 1:
        return 116;
      case 2:
        return 22;
      case 3:
        return 65;
      default:
        return 86;
    }
  }

  public SummaryTouch(Composite parent, ILITouchProcess preProc) {
    super(parent, preProc);
  }

  @Override
  public String getHeaderText() {
    return Messages.CompositeTouch1dDefaultSummary_0;
  }

  @Override
  public void previousComposite() {
    // The three flags are tested in the order 1, 0, 2, and the first true one leads to
    // StartIntroTouch. For example, flag 1 false and flag 0 true go back to the intro without
    // reading flag 2. Only when all three are false does it go to OptionsTouch.
    if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[1])) {
      LIStartViewTouch.updateMainComposite(new StartIntroTouch(LIStartViewTouch.getMainComposite(), getProcess()));
    } else {
      if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[0])) {
        LIStartViewTouch.updateMainComposite(new StartIntroTouch(LIStartViewTouch.getMainComposite(), getProcess()));
      } else {
        if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[2])) {
          LIStartViewTouch.updateMainComposite(new StartIntroTouch(LIStartViewTouch.getMainComposite(), getProcess()));
        } else {
          LIStartViewTouch.updateMainComposite(new OptionsTouch(LIStartViewTouch.getMainComposite(), getProcess()));
        }
      }
    }
  }

  @Override
  public void nextComposite() {
    // Flags 4 and 3 choose the branch and flag 5 refines it, giving one of six messages. For
    // example, flags 4 true, 3 false and 5 true show message 3.
    if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[4])) {
      if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[3])) {
        if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[5])) {
          LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultSummary_1);
          showMessage(messageEvent);
          // Only code 0 advances to FinishTouch; any other code leaves this composite in place.
          switch (messageEvent.getReturnCode()) {
            case 0:
              LIStartViewTouch.updateMainComposite(new FinishTouch(LIStartViewTouch.getMainComposite(), getProcess()));
              break;
          }
        } else {
          LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultSummary_2);
          showMessage(messageEvent);
          switch (messageEvent.getReturnCode()) {
            case 0:
              LIStartViewTouch.updateMainComposite(new FinishTouch(LIStartViewTouch.getMainComposite(), getProcess()));
              break;
          }
        }
      } else {
        if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[5])) {
          LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultSummary_3);
          showMessage(messageEvent);
          switch (messageEvent.getReturnCode()) {
            case 0:
              LIStartViewTouch.updateMainComposite(new FinishTouch(LIStartViewTouch.getMainComposite(), getProcess()));
              break;
          }
        } else {
          LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultSummary_4);
          showMessage(messageEvent);
          switch (messageEvent.getReturnCode()) {
            case 0:
              LIStartViewTouch.updateMainComposite(new FinishTouch(LIStartViewTouch.getMainComposite(), getProcess()));
              break;
          }
        }
      }
    } else {
      if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[3])) {
        LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultSummary_5);
        showMessage(messageEvent);
        switch (messageEvent.getReturnCode()) {
          case 0:
            LIStartViewTouch.updateMainComposite(new FinishTouch(LIStartViewTouch.getMainComposite(), getProcess()));
            break;
        }
      } else {
        // With flags 4 and 3 both false, the process ends here instead of going to FinishTouch.
        LIMessageEvent messageEvent = new LIMessageEvent(5, Messages.CompositeTouch1dDefaultExport_1);
        showMessage(messageEvent);
        switch (messageEvent.getReturnCode()) {
          case 0:
            // The editor is saved and closed before the start composite replaces this screen.
            LIStartViewTouch.saveAndCloseLastEditor();
            LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
            break;
        }
      }
    }
  }

  @Override
  protected IPreferenceStore getPreferences() {
    return Activator.getDefault().getPreferenceStore();
  }

  @Override
  protected boolean isChartEnabled() {
    return true;
  }

  @Override
  protected void createCenterComposite() {
    summaryLabel = new Label(this, SWT.CENTER);
    summaryLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
    // The font comes from the JFace font registry by the name in entry 6.
    summaryLabel.setFont(JFaceResources.getFont(STRINGS[6]));
    summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @Override
  protected void updateUiComponents() {
    // The superclass update runs first, so the current lane read below is the refreshed one.
    super.updateUiComponents();
    if ((getCurrentLane() != null) && (summaryLabel != null) && (!summaryLabel.isDisposed())) {
      // Assumes the lane model is a GMF Node whose element is an Area; any other type throws
      // ClassCastException.
      summaryLabel.setText(((Area) ((Node) getCurrentLane().getModel()).getElement()).getName());
    }
  }

}
