/*
 * Forwards a mode string to store() on the shared QuantModeRadioButtonGroupValues instance through
 * a static call, and defines two int constants, 0 and 1.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.QuantModeRadioButtonGroupValues;

public class LIQuantModeRadioButtonGroupValues extends QuantModeRadioButtonGroupValues{
	
	public static final int ALL = 0;
	
	public static final int SINGLE = 1;

	public static void storeValue(String type) {
		QuantModeRadioButtonGroupValues.getInstance().store(type);
	}
}
