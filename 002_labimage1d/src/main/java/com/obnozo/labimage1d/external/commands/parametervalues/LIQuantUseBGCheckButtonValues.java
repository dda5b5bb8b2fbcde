/*
 * Static helper that passes a value string to store() on the shared RoiQuantuseBGRedValues
 * instance; it also declares a static enabled flag.
 */
package com.obnozo.labimage1d.external.commands.parametervalues;

import com.obnozo.labimage1d.parametervalues.RoiQuantuseBGRedValues;

public class LIQuantUseBGCheckButtonValues extends RoiQuantuseBGRedValues {
	
	public static boolean enabled;

	public static void storeValue(String type) {

		RoiQuantuseBGRedValues.getInstance().store(type);
	}
}
