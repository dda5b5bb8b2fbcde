/*
 * Normalizes band volumes against one chosen reference band. The user picks a project, lane and
 * band in the settings dialog. computeValues then builds one factor per lane from the band at the
 * same position in that lane. The base class divides each displayed band volume by its lane's
 * factor. The dialog sets the index fields that computeValues and the base class read, so they
 * must be set before the values are recomputed.
 */
package com.obnozo.labimage1d.project.comparison.internal.columns;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.LIDialog1dProjectComparisonColumnSettings;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Shell;

public class BandNormalizationColumn extends BaseNormalizationColumn{

	/**
	 * Holds the most recently constructed column; getInstance returns null until one has been
	 * built.
	 */
	private static BandNormalizationColumn instance;

	public BandNormalizationColumn() {
		instance = this;
	}

	public static BandNormalizationColumn getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnNormalizationBand_0;
	}
	
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnNormalizationBand_0;
	}

	private static final String	id	= "".intern(); //$NON-NLS-1$

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean changeSettings() {
				LIDialog1dProjectComparisonColumnSettings dialog = new LIDialog1dProjectComparisonColumnSettings(new Shell(LIHelperPlatform.getDisplay()),
				Messages.ProjectComparisonColumnNormalizationBand_0, Messages.ProjectComparisonColumnNormalizationBand_1, true, true) {
			@Override
			protected void okPressed() {
				// An index of -1 means nothing was chosen, so the previous selection and values
				// are kept while the dialog still closes.
				if(this.getProjectIndex() > -1 && this.getLaneIndex() > -1 && this.getBandIndex() > -1) {
					BandNormalizationColumn.this.projectIndex = this.getProjectIndex();
					BandNormalizationColumn.this.laneIndex = this.getLaneIndex();
					BandNormalizationColumn.this.bandIndex = this.getBandIndex();
					BandNormalizationColumn.this.computeValues();
				}
				super.okPressed();
			}
		};
		// Returns true only when the dialog ends with OK, even if no full selection was made.
		if(dialog.open(projectIndex, laneIndex, bandIndex) == dialog.OK) return true;
		if(Activator.sentinel == 0) return false;
		controlFlag = !controlFlag;
		return false;
	}
	

	@Override
	public void computeValues() {
		values = new ArrayList<Double>();
		// The reference volume is read once, and every lane's factor is that lane's band volume
		// divided by it.
		double bandVolume = getBandVolume();
		int i = 0;
		double volume = 0.0;
		// For example, reference 200 and lane 1's band 100 give values[1] = 0.5. The loop stops at
		// the first lane where findBandVolume returns -1.0, and that result is appended as well.
		while(volume > -1.0) {
			volume = findBandVolume(projectIndex, i, bandIndex);
			values.add(volume / bandVolume);
			i++;
		}
	}

}
