// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>DeviceInstance</b>: its features are kept in the reflective settings of the EObject.
 */
public class DeviceInstanceImpl extends ModelObjectImpl implements DeviceInstance {

	protected DeviceInstanceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.eINSTANCE.getDeviceInstance();
	}

	public String getId() {
		return (String) get("id");
	}

	public void setId(String value) {
		set("id", value);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(String value) {
		set("description", value);
	}

	public String getSerialNumber() {
		return (String) get("serialNumber");
	}

	public void setSerialNumber(String value) {
		set("serialNumber", value);
	}

	public Date getCreateDate() {
		return (Date) get("createDate");
	}

	public void setCreateDate(Date value) {
		set("createDate", value);
	}

	public String getCreationUser() {
		return (String) get("creationUser");
	}

	public void setCreationUser(String value) {
		set("creationUser", value);
	}

	public Device getDevice() {
		return (Device) get("device");
	}

	public void setDevice(Device value) {
		set("device", value);
	}

	public Calibration getCurrentCalibration() {
		return (Calibration) get("currentCalibration");
	}

	public void setCurrentCalibration(Calibration value) {
		set("currentCalibration", value);
	}

	public EList<Setting> getSettings() {
		return list("settings");
	}
}
