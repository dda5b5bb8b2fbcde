/*
 * Static shortcut that hands a unit string to store() on the shared QuantUnitCombo instance.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.QuantUnitCombo;

public class LIQuantUnitComboValues extends QuantUnitCombo {
	
	public static void storeValue(String type) {
		QuantUnitCombo.getInstance().store(type);
	}
}
