/*
 * Read-only comparison column that shows the raw volume without background of a band or a lane,
 * formatted with zero digits; any other element gets an empty cell. Its name and short name are
 * the same volume label. It supplies this plugin's preference store for stored column settings,
 * and changeSettings reports no change.
 */
package com.obnozo.labimage1d.project.comparison.columns;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.ComparisonImageUtil;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Column for projects comparison showing the raw volume without background
 * of lanes and bands.
 */
public class VolumeColumn2 extends LIAbstractProjectComparisonColumn {
	
	private static final String columnId = "";
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn#createText(java.lang.Object)
	 */
	@Override
	public String createText(Object element) {
		// Stays empty for elements that are neither Band1dArea nor Lane1dArea, including null,
		// because instanceof is false for null.
		String volText = ""; //$NON-NLS-1$
		if (element instanceof Band1dArea){
			// Bands and lanes go through the same format call with argument 0, so both kinds of
			// row show the volume the same way.
			volText = ComparisonImageUtil
					.createDecimalFormat(0)
					.format(((Band1dArea)element)
							.getRawVolumeWithoutBG());
		} else if (element instanceof Lane1dArea){
			volText = ComparisonImageUtil
			.createDecimalFormat(0)
			.format(((Lane1dArea)element)
					.getRawVolumeWithoutBG());
		}
		
		return volText;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getName()
	 */
	@Override
	public String getName() {
		return Messages.Report1dWizardUtilsReportParam_volLabel;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getShortName()
	 */
	@Override
	public String getShortName() {
		return Messages.Report1dWizardUtilsReportParam_volLabel;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getId()
	 */
	@Override
	public String getId() {
		// A constant, so every instance of this column reports the same id and therefore the same
		// preference keys.
		return columnId;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#isColumnDataChangeable()
	 */
	@Override
	public boolean isColumnDataChangeable() {
		// Overrides a changeable default so that this column's data is reported as fixed.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getPreferenceStore()
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#changeSettings()
	 */
	@Override
	public boolean changeSettings() {
		// False: this column offers no settings to change.
		return false;
	}
	
}
