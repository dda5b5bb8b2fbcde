// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

/**
 * The model class <b>SettingValueDouble</b>.
 */
public interface SettingValueDouble extends SettingValue {
	double getValueDouble();

	void setValueDouble(double value);
}
