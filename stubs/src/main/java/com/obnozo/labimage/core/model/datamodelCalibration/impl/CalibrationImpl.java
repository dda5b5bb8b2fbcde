// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import java.util.Date;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Calibration</b>: its features are kept in the reflective settings of the EObject.
 */
public class CalibrationImpl extends ModelObjectImpl implements Calibration {

	protected CalibrationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCalibrationPackage.eINSTANCE.getCalibration();
	}

	public long getId() {
		return (Long) get("id");
	}

	public void setId(long value) {
		set("id", value);
	}

	public String getType() {
		return (String) get("type");
	}

	public void setType(String value) {
		set("type", value);
	}

	public Date getDate() {
		return (Date) get("date");
	}

	public void setDate(Date value) {
		set("date", value);
	}

	public String getUnitY() {
		return (String) get("unitY");
	}

	public void setUnitY(String value) {
		set("unitY", value);
	}
}
