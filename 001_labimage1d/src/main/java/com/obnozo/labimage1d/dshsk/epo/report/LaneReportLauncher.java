/*
 * Opens the 1D lane report by running a platform command with the given execution event's
 * parameters, and returns the command's result.
 */
package com.obnozo.labimage1d.dshsk.epo.report;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.report.report1d.external.ILIReport1d;

import org.eclipse.core.commands.ExecutionEvent;

public class LaneReportLauncher implements ILIReport1d {

	private static final String commandName;
	// decodes the obfuscated command id
	static{
		char cArray[] = "".toCharArray();
		int cLength = cArray.length;
		for(int i = 0; i<cLength; i++){
			switch (i%5) {
			case 0:
				cArray[i] ^= 82;
				break;
			case 1:
				cArray[i] ^= 93;
				break;
			case 2:
				cArray[i] ^= 13;
				break;
			case 3:
				cArray[i] ^= 38;
				break;
			default:
				cArray[i] ^= 4;
				break;
			}
		}
		commandName = new String(cArray).intern();
	}
	
	@Override
	public Object openReport(ExecutionEvent executionEvent) {
		Object result = null;
		// The command id comes from the static initializer, and the event's parameter map is
		// passed through unchanged.
		result = LIHelperPlatform.executeCommand(commandName, executionEvent.getParameters());
		return result;
	}

}
