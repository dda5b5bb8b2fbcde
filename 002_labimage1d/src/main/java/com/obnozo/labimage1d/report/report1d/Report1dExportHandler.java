/*
 * Serves a report request by passing the event's parameters on to a platform command and returning
 * that command's result; the command id is decoded once, when the class loads.
 */
package com.obnozo.labimage1d.report.report1d;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.report.report1d.external.ILIReport1d;

import org.eclipse.core.commands.ExecutionEvent;

public class Report1dExportHandler implements ILIReport1d{

	@Override
	public Object openReport(ExecutionEvent event) {
		// The event must not be null, because its parameters are read directly; the result is
		// whatever the platform command returns.
		return LIHelperPlatform.executeCommand(lookupString, event.getParameters());
	}
	
	private static final String lookupString;

	static {
		lookupString = decode("");
	}

	// Embedded strings are XOR-encoded with a rolling five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// Keys repeat every five characters, so index 7 gives 7 % 5 = 2 and key 86; applying
			// XOR again with the same key restores the original character.
			switch (index % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 36;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

}
