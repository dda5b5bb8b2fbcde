package com.obnozo.labimage1d.report.internal.handlers;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Shows the date of a data item as date and time in the format of the default locale.
 */
public class DataItemEventHandlerDateFormatter extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance data, IReportContext context) throws ScriptException {
		Object value = data.getValue();
		// Only Date values are reformatted; anything else keeps its default display.
		if (value instanceof Date) {
			data.setDisplayValue(format((Date) value));
		}
		super.onCreate(data, context);
	}

	/**
	 * @param date a date
	 * @return the date and time in the format of the default locale
	 */
	protected String format(Date date) {
		// A new format per call, since DateFormat instances are not thread-safe to share.
		// Subclasses use this so every date in the report looks the same.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(date);
	}
}
