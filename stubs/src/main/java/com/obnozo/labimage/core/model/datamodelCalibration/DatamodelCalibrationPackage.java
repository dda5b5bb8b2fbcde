// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the <b>datamodelCalibration</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface DatamodelCalibrationPackage extends EPackage {
	String eNAME = "datamodelCalibration";

	String eNS_URI = "http:///com/obnozo/labimage/core/model/datamodelCalibration.ecore";

	String eNS_PREFIX = "datamodelCalibration";

	DatamodelCalibrationPackage eINSTANCE = com.obnozo.labimage.core.model.datamodelCalibration.impl.DatamodelCalibrationPackageImpl.init();

	EClass getCalibration();

	EClass getCalibrationDevice();

	EClass getCalibrationContainer();

	DatamodelCalibrationFactory getDatamodelCalibrationFactory();
}
