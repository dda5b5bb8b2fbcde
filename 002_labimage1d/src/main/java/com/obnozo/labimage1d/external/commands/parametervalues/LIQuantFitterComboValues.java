/*
 * Offers a static call that stores a fitter selection string in the shared QuantFitterComboValues
 * instance.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.commands.parametervalues.QuantFitterComboValues;

public class LIQuantFitterComboValues extends QuantFitterComboValues {
	
	public static void storeValue(String type) {
		QuantFitterComboValues.getInstance().store(type);
	}
}
