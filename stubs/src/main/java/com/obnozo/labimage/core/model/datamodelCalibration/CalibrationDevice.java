// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration;

/**
 * The model class <b>CalibrationDevice</b>.
 */
public interface CalibrationDevice extends Calibration {
	String getUser();

	void setUser(String value);

	int getValidityPeriod();

	void setValidityPeriod(int value);
}
