// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueInt</b>.
 */
public interface SettingValueInt extends SettingValue {
	int getValueInt();

	void setValueInt(int value);
}
