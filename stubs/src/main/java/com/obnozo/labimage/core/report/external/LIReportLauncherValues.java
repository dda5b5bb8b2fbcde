// Stand-in for the host platform's report framework (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.report.external;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/** The values of the launcher parameter of the report command: the registered launchers, name to id. */
public class LIReportLauncherValues implements IParameterValues {

	@Override
	public Map<String, String> getParameterValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> launcher : LIReportLauncherRegistry.getInstance().getLaunchers().entrySet()) {
			values.put(launcher.getValue(), launcher.getKey());
		}
		return values;
	}
}
