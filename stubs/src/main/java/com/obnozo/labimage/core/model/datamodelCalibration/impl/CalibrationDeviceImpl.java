// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>CalibrationDevice</b>: its features are kept in the reflective settings of the EObject.
 */
public class CalibrationDeviceImpl extends CalibrationImpl implements CalibrationDevice {

	protected CalibrationDeviceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCalibrationPackage.eINSTANCE.getCalibrationDevice();
	}

	public String getUser() {
		return (String) get("user");
	}

	public void setUser(String value) {
		set("user", value);
	}

	public int getValidityPeriod() {
		return (Integer) get("validityPeriod");
	}

	public void setValidityPeriod(int value) {
		set("validityPeriod", value);
	}
}
