/*
 * Start screen of the lane navigation flow. It shows a header looked up as a resource string,
 * hides the chart, and moves on by swapping the main composite. The first action goes to
 * StartIntroTouch when the process's boolean preference is set and to OptionsTouch otherwise, and
 * the last action always goes to SummaryTouch. Preference keys are the process id followed by a
 * table suffix, so each process keeps its own flag.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.touch.LaneNavigationTouch1d;

import org.eclipse.swt.widgets.Composite;

public class StartInfoTouch extends LaneNavigationTouch1d {

  /**
   * Built once at class load: index 3 is the name handed to the superclass, 0 and 1 feed the
   * header lookup, and 2 is the preference key suffix.
   */
  private static final String[] STRINGS = unmask(new String[] { "", "", "", "" });

  // the string table is kept XOR-masked with a repeating five-value key
  private static String[] unmask(String[] masked) {
    String[] plain = new String[masked.length];
    for (int index = 0; index < masked.length; index++) {
      char[] chars = masked[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        // The key depends only on position, e.g. position 7 gives 7 % 5 = 2 and so key 21, and a
        // zero-length entry stays zero-length.
        chars[pos] = (char) (chars[pos] ^ maskFor(pos));
      }
      plain[index] = new String(chars).intern();
    }
    return plain;
  }

  private static int maskFor(int pos) {
    switch (pos % 5) {
      case 0:
        return 62;
      case 1:
        return 27;
      case 2:
        return 21;
      case 3:
        return 28;
      default:
        return 126;
    }
  }

  public StartInfoTouch(Composite parent, ILITouchProcess preProc) {
    super(parent, STRINGS[3], preProc);
  }

  @Override
  public String getHeaderText() {
    return LIHelperPlatform.getResourceString(STRINGS[0], STRINGS[1]);
  }

  @Override
  protected boolean isChartShown() {
    return false;
  }

  @Override
  protected void handleFirst() {
    // A flag that was never stored reads as false, which leads to OptionsTouch.
    if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[2])) {
      LIStartViewTouch.updateMainComposite(new StartIntroTouch(LIStartViewTouch.getMainComposite(), getProcess()));
    } else {
      LIStartViewTouch.updateMainComposite(new OptionsTouch(LIStartViewTouch.getMainComposite(), getProcess()));
    }
  }

  @Override
  protected void handleLast() {
    LIStartViewTouch.updateMainComposite(new SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess()));
  }

}
