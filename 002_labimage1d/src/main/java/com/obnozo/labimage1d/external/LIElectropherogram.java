/*
 * Lane profile built from a lane edit part and an ImageJ Calibration, with all of its behaviour
 * inherited from LaneProfile.
 */
package com.obnozo.labimage1d.external;

import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.profile.LaneProfile;

import ij.measure.Calibration;

public class LIElectropherogram extends LaneProfile {

	/**Constructor.
	 * @param lane
	 * @param cal
	 */
	public LIElectropherogram(NOAbstractNodeEditPartLane1D lane, Calibration cal) {
		super(lane, cal);
	}

}
