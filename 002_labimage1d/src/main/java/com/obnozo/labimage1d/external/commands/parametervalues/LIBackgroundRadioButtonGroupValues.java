/*
 * Exposes the background radio group's labels as a static array, read from the shared
 * BackgroundRadioGroupValues instance.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;

public class LIBackgroundRadioButtonGroupValues extends BackgroundRadioGroupValues {
	
	public static String[] getValuesArray() {
		return BackgroundRadioGroupValues.getInstance().getLabels();
	}
}
