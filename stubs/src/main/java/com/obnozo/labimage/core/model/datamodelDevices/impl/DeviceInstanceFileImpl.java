// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>DeviceInstanceFile</b>: its features are kept in the reflective settings of the EObject.
 */
public class DeviceInstanceFileImpl extends DeviceInstanceImpl implements DeviceInstanceFile {

	protected DeviceInstanceFileImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.eINSTANCE.getDeviceInstanceFile();
	}

	public String getPath() {
		return (String) get("path");
	}

	public void setPath(String value) {
		set("path", value);
	}
}
