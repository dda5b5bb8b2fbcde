/*
 * Supplies a BIRT label with text taken from the report's application context. A key decoded once
 * when the class loads selects the entry. onCreate copies that entry's string form onto the label
 * when it is neither null nor empty, and otherwise leaves the label's designed text in place.
 */
package com.obnozo.labimage1d.validation;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

public class AppContextLabelHandler extends LabelEventAdapter {
	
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
					// The mask cycles every five characters by position, so character 7 uses the
					// case 2 mask. Each character is XORed in place in the array copied by
					// toCharArray.
					switch (pos % 5) {
						case 0:
							mask = 92;
							break;
						case 1:
							mask = 102;
							break;
						case 2:
							mask = 95;
							break;
						case 3:
							mask = 12;
							break;
						default:
							mask = 6;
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
	
	public void onCreate(ILabelInstance label, IReportContext context) throws ScriptException {
		Object object = context.getAppContext().get(appContextKey);
		if (object != null && !object.toString().isEmpty())
			label.setText(object.toString());
		super.onCreate(label, context);
	}

}
