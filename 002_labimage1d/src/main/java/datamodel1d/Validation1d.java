/*
 * Project subtype that holds three string attributes: a device instance id, the measurements and a
 * path.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * The model class <b>Validation1d</b>.
 */
public interface Validation1d extends Project {
	String getDeviceInstanceId();

	void setDeviceInstanceId(String value);

	String getMeasurements();

	void setMeasurements(String value);

	String getPath();

	void setPath(String value);
}
