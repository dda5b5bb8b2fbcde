/*
 * Exposes BandAreaUtils.computeLogRatio under the name calculateSymmetryFactor, passing the lane
 * edit part and band through unchanged.
 */
package com.obnozo.labimage1d.nobf.edit.parts.helper;

import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;

import datamodel1d.Band1dArea;

import org.eclipse.gef.EditPart;

public class LIHelper1dBand extends BandAreaUtils
{
  public static double calculateSymmetryFactor(EditPart laneEP, Band1dArea band) {
    return BandAreaUtils.computeLogRatio(laneEP, band);
  }
}
