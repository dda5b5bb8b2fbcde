// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration;

import java.util.Date;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Calibration</b>.
 */
public interface Calibration extends EObject {
	long getId();

	void setId(long value);

	String getType();

	void setType(String value);

	Date getDate();

	void setDate(Date value);

	String getUnitY();

	void setUnitY(String value);
}
