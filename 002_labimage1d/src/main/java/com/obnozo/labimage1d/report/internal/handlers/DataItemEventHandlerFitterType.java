/*
 * Replaces a numeric data item's display value with the literal of the fitter type that number
 * selects.
 */
package com.obnozo.labimage1d.report.internal.handlers;

import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Shows the name of the fitter whose type number a data item holds.
 */
public class DataItemEventHandlerFitterType extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance data, IReportContext context) throws ScriptException {
		Object value = data.getValue();
		if (value instanceof Number) {
			FitterType type = FitterType.get(((Number) value).intValue());
			// Without a matching fitter type, or for a non-number value, the display value is left
			// untouched.
			if (type != null) {
				data.setDisplayValue(type.getLiteral());
			}
		}
		super.onCreate(data, context);
	}
}
