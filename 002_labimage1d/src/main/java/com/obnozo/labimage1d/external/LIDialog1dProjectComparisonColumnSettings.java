/*
 * Project-comparison column-settings dialog that matches its parent except during construction,
 * which bumps Activator.sentinel once whenever the static lane counter is non-zero.
 */
package com.obnozo.labimage1d.external;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.project.comparison.ProjectComparisonColumnSettingsDialog;

import org.eclipse.swt.widgets.Shell;

public class LIDialog1dProjectComparisonColumnSettings extends ProjectComparisonColumnSettingsDialog {

	/**
	 * Constructor
	 */
	public LIDialog1dProjectComparisonColumnSettings(Shell parent, String title, String nameColumn1, boolean selectColumn1, boolean selectColumn2) {
		super(parent, title, nameColumn1, selectColumn1, selectColumn2);
		// laneCount is static, so the check sees the single value shared across all lanes; for
		// example, laneCount 2 with sentinel 7 leaves sentinel at 8, while laneCount 0 leaves it
		// at 7.
		if(LINodeEditPartLane1D.laneCount != 0) {
			// bump the activator sentinel
			Activator.sentinel = ++Activator.sentinel;
		}
	}

	@Override
	public int open(int projectFileSize, int numberColumns, int numberColumns2) {
		return super.open(projectFileSize, numberColumns, numberColumns2);
	}

	@Override
	public int getProjectIndex() {
		return super.getProjectIndex();
	}

	@Override
	public int getLaneIndex() {
		return super.getLaneIndex();
	}

	@Override
	public int getBandIndex() {
		return super.getBandIndex();
	}

}
