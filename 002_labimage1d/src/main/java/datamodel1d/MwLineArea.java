/*
 * Model interface of an area that holds a double value and a single link to a CalibrationStandard.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * The model class <b>MwLineArea</b>.
 */
public interface MwLineArea extends Area {
	double getValue();

	void setValue(double value);

	CalibrationStandard getCalibrationStandard();

	void setCalibrationStandard(CalibrationStandard value);
}
