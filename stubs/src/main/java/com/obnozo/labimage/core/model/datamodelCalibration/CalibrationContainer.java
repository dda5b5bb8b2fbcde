// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>CalibrationContainer</b>.
 */
public interface CalibrationContainer extends EObject {
	EList<Calibration> getCalibrations();
}
