/*
 * Fills the footer label of a BIRT report with one localized message that combines the launcher
 * name, the product version, the creation time and the current user.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage1d.external.Messages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;
import org.eclipse.osgi.util.NLS;

public class FooterLabelHandler extends LabelEventAdapter {
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.ILabelInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	public void onCreate(ILabelInstance label, IReportContext context) throws ScriptException {
		final SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
		StringBuffer buffer = new StringBuffer();
		// Placeholders are bound by position: {0} is the launcher name, {1} the product version,
		// {2} the medium-style date and time in the default locale, and {3} the user. Reordering
		// the array changes what each placeholder shows.
		buffer.append(NLS.bind(Messages.LabelEventHandler1dReportValidationFooter_0, new String[] {
				LIHelperPlatform.getLauncherName(), LIHelperPlatform.getProductVersion(), timeFormat.format(new Date()), LIHelperUadm.getUser()}));
		// The buffer holds only the bound message, so the label text equals that message exactly.
		label.setText(buffer.toString());
		super.onCreate(label, context);
	}
	
}
