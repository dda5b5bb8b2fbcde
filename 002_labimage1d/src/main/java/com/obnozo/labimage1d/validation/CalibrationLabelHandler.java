/*
 * Sets the calibration label of a BIRT report from an application context entry whose key is
 * decoded once at class load. The label gets the default calibration message when the entry is
 * missing, when it renders as an empty string, or when ValidationHistoryDialog.flag is set. Only
 * otherwise does the entry's own string form appear.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage1d.external.Messages;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

public class CalibrationLabelHandler extends LabelEventAdapter {
	
	/** The app context key. */
	private static final String appContextKey;

	// Decodes the app context key at class load time
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] source = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] buffer = source;
				int at = pos;
				while (true) {
					char c = buffer[at];
					int mask;
					// The mask for a character depends only on its index modulo 5. The XOR result
					// replaces the character in the array from toCharArray, so the literal itself
					// stays unchanged.
					switch (pos % 5) {
						case 0:
							mask = 50;
							break;
						case 1:
							mask = 127;
							break;
						case 2:
							mask = 63;
							break;
						case 3:
							mask = 16;
							break;
						default:
							mask = 103;
							break;
					}
					buffer[at] = (char) (c ^ mask);
					pos++;
					if (limit != 0) {
						break;
					}
					buffer = source;
					at = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= pos) {
				appContextKey = new String(source).intern();
				break;
			}
			state = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.ILabelInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	public void onCreate(ILabelInstance label, IReportContext context) throws ScriptException {

		Object object = context.getAppContext().get(appContextKey);
		
		if (object == null || object.toString().isEmpty())
			label.setText(Messages.LabelEventHandler1dReportValidationCalibration_0);
		else{
			label.setText(object.toString());
			// The flag overrides a present value: whenever the flag is true, the value text set
			// just above is replaced by the default calibration message before the label is
			// finished.
			if (ValidationHistoryDialog.flag)
				label.setText(Messages.LabelEventHandler1dReportValidationCalibration_0);
		}
		super.onCreate(label, context);
		
	}
	
}
