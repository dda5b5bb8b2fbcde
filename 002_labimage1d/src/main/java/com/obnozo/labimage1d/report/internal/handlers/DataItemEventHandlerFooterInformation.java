/*
 * Fills a BIRT footer data item when the report engine creates it. The item's display value
 * becomes one message that combines the launcher name, the product version, the current date and
 * time, and the current user. The adapter's default onCreate then runs.
 */
package com.obnozo.labimage1d.report.internal.handlers;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage1d.external.Messages;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;
import org.eclipse.osgi.util.NLS;

/**
 * Shows the footer of a report: program, version, time of creation and user.
 */
public class DataItemEventHandlerFooterInformation extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance data, IReportContext context) throws ScriptException {
		// The time is taken when the item is created. It uses medium date and time styles for the
		// JVM default locale.
		String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
		// NLS.bind puts the four strings into the message's placeholders in array order: launcher
		// name, version, time, then user.
		data.setDisplayValue(NLS.bind(Messages.LabelEventHandler1dReportValidationFooter_0, new String[] {
				LIHelperPlatform.getLauncherName(), LIHelperPlatform.getProductVersion(), time, LIHelperUadm.getUser() }));
		super.onCreate(data, context);
	}
}
