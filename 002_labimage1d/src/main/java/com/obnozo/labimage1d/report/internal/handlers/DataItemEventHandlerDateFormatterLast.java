package com.obnozo.labimage1d.report.internal.handlers;

import java.util.Collection;
import java.util.Date;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Shows the latest of the dates of a data item (a date or a collection of dates, such as the
 * change dates of a project) as date and time.
 */
public class DataItemEventHandlerDateFormatterLast extends DataItemEventHandlerDateFormatter {

	@Override
	public void onCreate(IDataItemInstance data, IReportContext context) throws ScriptException {
		Object value = data.getValue();
		// The latest Date in the collection wins; other elements are skipped. An empty collection,
		// or one without dates, keeps the default display.
		if (value instanceof Collection) {
			Date last = null;
			for (Object element : (Collection<?>) value) {
				if (element instanceof Date && (last == null || ((Date) element).after(last))) {
					last = (Date) element;
				}
			}
			if (last != null) {
				data.setDisplayValue(format(last));
			}
		}
		// The superclass still formats a single Date value. For a collection it does nothing,
		// since a collection is not a Date.
		super.onCreate(data, context);
	}
}
