/*
 * Intro screen of the same flow. It shows a resource-string header and hides the chart. The first
 * action always goes to OptionsTouch. The last action goes to QuantificationProgressTouch when the
 * process-specific boolean preference is set, and to SummaryTouch otherwise. The key is the
 * process id followed by a table suffix.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.touch.LaneNavigationTouch1d;

import org.eclipse.swt.widgets.Composite;

public class StartIntroTouch extends LaneNavigationTouch1d {

  /**
   * Index 0 is the superclass name, indices 2 and 1 feed the header lookup in that order, and
   * index 3 is the preference key suffix.
   */
  private static final String[] STRINGS = unmask(new String[] { "", "", "", "" });

  // the string table is kept XOR-masked with a repeating five-value key
  private static String[] unmask(String[] masked) {
    String[] plain = new String[masked.length];
    for (int index = 0; index < masked.length; index++) {
      char[] chars = masked[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        // Keys repeat every five positions, e.g. position 6 gives 6 % 5 = 1 and so key 71; each
        // result is interned.
        chars[pos] = (char) (chars[pos] ^ maskFor(pos));
      }
      plain[index] = new String(chars).intern();
    }
    return plain;
  }

  private static int maskFor(int pos) {
    switch (pos % 5) {
      case 0:
        return 25;
      case 1:
        return 71;
      case 2:
        return 2;
      case 3:
        return 48;
      default:
        return 16;
    }
  }

  public StartIntroTouch(Composite parent, ILITouchProcess preProc) {
    super(parent, STRINGS[0], preProc);
  }

  @Override
  public String getHeaderText() {
    return LIHelperPlatform.getResourceString(STRINGS[2], STRINGS[1]);
  }

  @Override
  protected boolean isChartShown() {
    return false;
  }

  @Override
  protected void handleFirst() {
    // just go further
    LIStartViewTouch.updateMainComposite(new OptionsTouch(LIStartViewTouch.getMainComposite(), getProcess()));
  }

  @Override
  protected void handleLast() {
    if (Activator.getDefault().getPreferenceStore().getBoolean(getProcess().getId() + STRINGS[3])) {
      // No device instance is passed; the shown runProcess of QuantificationProgressTouch does not
      // read its argument.
      LIStartViewTouch.updateMainComposite(new QuantificationProgressTouch(LIStartViewTouch.getMainComposite(), null,
          getProcess()));
    } else {
      LIStartViewTouch.updateMainComposite(new SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess()));
    }
  }

}
