// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueStringLarge</b>.
 */
public interface SettingValueStringLarge extends SettingValue {
	String getValueStringLarge();

	void setValueStringLarge(String value);
}
