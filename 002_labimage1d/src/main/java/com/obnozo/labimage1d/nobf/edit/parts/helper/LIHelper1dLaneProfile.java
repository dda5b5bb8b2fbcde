/*
 * Static aliases over LaneProfilePlot: getOffset returns the lane's top Y, and calculateLaneProfil
 * refreshes the profile plot, optionally updating the image.
 */
package com.obnozo.labimage1d.nobf.edit.parts.helper;

import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.band.LaneProfilePlot;

public class LIHelper1dLaneProfile extends LaneProfilePlot
{
  /**
   * Static int shared by all callers; neither method here reads or writes it.
   */
  public static int profileOffset;

  public static int getOffset(LaneEditPart laneEP) {
    return LaneProfilePlot.getLaneTopY(laneEP);
  }

  public static void calculateLaneProfil(LaneEditPart laneEP, boolean updateImage) {
    LaneProfilePlot.updateProfilePlot(laneEP, updateImage);
  }
}
