// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueString</b>.
 */
public interface SettingValueString extends SettingValue {
	String getValueString();

	void setValueString(String value);
}
