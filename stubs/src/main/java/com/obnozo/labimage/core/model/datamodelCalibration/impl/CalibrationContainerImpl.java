// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>CalibrationContainer</b>: its features are kept in the reflective settings of the EObject.
 */
public class CalibrationContainerImpl extends ModelObjectImpl implements CalibrationContainer {

	protected CalibrationContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCalibrationPackage.eINSTANCE.getCalibrationContainer();
	}

	public EList<Calibration> getCalibrations() {
		return list("calibrations");
	}
}
