/*
 * Normalizes band volumes against the total band volume of one chosen lane. The user picks a
 * project and lane in the settings dialog. computeValues divides each lane's summed band volume by
 * the reference lane's sum. The base class then divides every displayed band volume by its lane's
 * factor. The band index is passed to the dialog but not used for the factors.
 */
package com.obnozo.labimage1d.project.comparison.internal.columns;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.LIDialog1dProjectComparisonColumnSettings;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Shell;

public class LaneNormalizationColumn extends BaseNormalizationColumn{

	/**
	 * Holds the most recently constructed column; getInstance returns null until one has been
	 * built.
	 */
	private static LaneNormalizationColumn instance;

	public LaneNormalizationColumn() {
		instance = this;
	}

	public static LaneNormalizationColumn getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnNormalizationLane_0;
	}
	
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnNormalizationLane_0;
	}

	private static final String	id	= "".intern(); //$NON-NLS-1$

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean changeSettings() {
		LIDialog1dProjectComparisonColumnSettings dialog = new LIDialog1dProjectComparisonColumnSettings(new Shell(LIHelperPlatform.getDisplay()),
				Messages.ProjectComparisonColumnNormalizationLane_0, Messages.ProjectComparisonColumnNormalizationLane_1, true, false) {
			@Override
			protected void okPressed() {
				// All three indices must be above -1 before the selection is taken, although only
				// the project and lane are stored.
				if(this.getProjectIndex() > -1 && this.getLaneIndex() > -1 && this.getBandIndex() > -1) {
					LaneNormalizationColumn.this.projectIndex = this.getProjectIndex();
					LaneNormalizationColumn.this.laneIndex = this.getLaneIndex();
					LaneNormalizationColumn.this.computeValues();
				}
				super.okPressed();
			}
		};
		// Returns true only when the dialog ends with OK.
		if(dialog.open(projectIndex, laneIndex, bandIndex) == dialog.OK) return true;
		if(controlFlag) {
			Activator.sentinel++;
		}
		return false;
	}
	

	@Override
	public void computeValues() {
		values = new ArrayList<Double>();
		// For example, reference lane total 400 and lane 2 total 100 give values[2] = 0.25, so a
		// band of 50 in lane 2 shows 200.
		double laneVolume = getLaneVolume();
		int i = 0;
		double volume = 0.0;
		// The loop ends once sumLaneVolume returns -1.0 past the last lane of the first area, and
		// that result is appended as well.
		while(volume > -1.0) {
			volume = sumLaneVolume(projectIndex, i);
			values.add(volume / laneVolume);
			i++;
		}
	}

}
