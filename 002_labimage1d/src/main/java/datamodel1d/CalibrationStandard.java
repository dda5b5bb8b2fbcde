/*
 * Model interface of a calibration standard with a name, a list of double values, a list of
 * Boolean flags and a list of images. The lists have getters only and no setters.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.emf.common.util.EList;

/**
 * The model class <b>CalibrationStandard</b>.
 */
public interface CalibrationStandard extends Calibration {
	String getName();

	void setName(String value);

	EList<Double> getValues();

	EList<Boolean> getActiveValues();

	EList<Img> getImages();
}
