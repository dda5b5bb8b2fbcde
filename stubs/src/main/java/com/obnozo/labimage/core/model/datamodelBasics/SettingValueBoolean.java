// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueBoolean</b>.
 */
public interface SettingValueBoolean extends SettingValue {
	boolean isValueBoolean();

	void setValueBoolean(boolean value);
}
