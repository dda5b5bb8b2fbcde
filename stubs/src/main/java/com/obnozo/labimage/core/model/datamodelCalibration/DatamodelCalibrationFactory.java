// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodelCalibration</b> model.
 */
public interface DatamodelCalibrationFactory extends EFactory {
	DatamodelCalibrationFactory eINSTANCE = com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationFactoryImpl.init();

	Calibration createCalibration();

	CalibrationDevice createCalibrationDevice();

	CalibrationContainer createCalibrationContainer();

	DatamodelCalibrationPackage getDatamodelCalibrationPackage();
}
