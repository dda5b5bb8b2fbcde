/*
 * Exposes the validation row data set handler in this package and adds one shared counter.
 */
package com.obnozo.labimage1d.validation.external;

import com.obnozo.labimage1d.validation.ValidationRowDataSetHandler;

/**
 * @see ValidationRowDataSetHandler
 */
public class LIScriptedDataSetEventHandler1dValidationTable extends ValidationRowDataSetHandler {

	/**
	 * Static, so every instance shares one value, which starts at zero.
	 */
	public static int validationTableCount;

}
