// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Values of a command parameter that is chosen from a fixed list of texts, without a workflow
 * widget (used where only the list is shown, e.g. in preference pages). Each item is its own value.
 */
public abstract class LIAbstractComboValuesSimple implements IParameterValues {

	/** @return the items to choose from */
	public abstract String[] getComboValues();

	@Override
	public Map<String, String> getParameterValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String value : getComboValues()) {
			values.put(value, value);
		}
		return values;
	}
}
