/*
 * Static helper that forwards a value string to store() on the shared
 * QuantModeForceOriginCheckValues instance, so callers need no instance.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.QuantModeForceOriginCheckValues;

public class LIQuantForceOriginCheckButtonValues extends QuantModeForceOriginCheckValues {
	
	public static void storeValue(String type) {
		QuantModeForceOriginCheckValues.getInstance().store(type);
	}
}
