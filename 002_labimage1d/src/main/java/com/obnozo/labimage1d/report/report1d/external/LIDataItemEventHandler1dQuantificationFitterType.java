/*
 * Subclasses the report plugin's fitter-type handler and overrides nothing, so all its behavior
 * comes from the parent class.
 */
package com.obnozo.labimage1d.report.report1d.external;

import com.obnozo.labimage1d.report.internal.handlers.DataItemEventHandlerFitterType;

public class LIDataItemEventHandler1dQuantificationFitterType extends DataItemEventHandlerFitterType{

	public LIDataItemEventHandler1dQuantificationFitterType() {
 	}
	
}
