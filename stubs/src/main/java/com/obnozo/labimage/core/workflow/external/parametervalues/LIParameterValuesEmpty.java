// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/** Values of a command parameter that has no values to choose and no workflow widget. */
public class LIParameterValuesEmpty implements IParameterValues {

	@Override
	public Map<String, String> getParameterValues() {
		return Collections.emptyMap();
	}
}
