// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueLong</b>.
 */
public interface SettingValueLong extends SettingValue {
	long getValueLong();

	void setValueLong(long value);
}
