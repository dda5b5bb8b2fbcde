package com.obnozo.labimage1d.report.internal.handlers;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

/**
 * Shows the time of the report creation in a label, as date and time in the format of the default
 * locale.
 */
public class LabelEventAdapterDateFormatter extends LabelEventAdapter {

	@Override
	public void onCreate(ILabelInstance label, IReportContext context) throws ScriptException {
		// Replaces whatever text the label holds with the current time, in the same format as the
		// data item date handlers.
		label.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(new Date()));
		super.onCreate(label, context);
	}
}
