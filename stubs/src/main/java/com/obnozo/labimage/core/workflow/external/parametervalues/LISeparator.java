// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Values of a pseudo parameter that only marks a separator line between the parameter widgets
 * of a command in the workflow page.
 */
public class LISeparator implements IParameterValues {

	@Override
	public Map<String, String> getParameterValues() {
		return Collections.emptyMap();
	}
}
