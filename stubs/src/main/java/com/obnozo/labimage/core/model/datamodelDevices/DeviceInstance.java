// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>DeviceInstance</b>.
 */
public interface DeviceInstance extends EObject {
	String getId();

	void setId(String value);

	String getName();

	void setName(String value);

	String getDescription();

	void setDescription(String value);

	String getSerialNumber();

	void setSerialNumber(String value);

	Date getCreateDate();

	void setCreateDate(Date value);

	String getCreationUser();

	void setCreationUser(String value);

	Device getDevice();

	void setDevice(Device value);

	Calibration getCurrentCalibration();

	void setCurrentCalibration(Calibration value);

	EList<Setting> getSettings();
}
