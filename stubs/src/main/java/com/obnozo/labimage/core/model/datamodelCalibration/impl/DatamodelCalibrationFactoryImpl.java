// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodelCalibration</b> model for their classes.
 */
public class DatamodelCalibrationFactoryImpl extends AbstractModelFactoryImpl implements DatamodelCalibrationFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelCalibrationFactory init() {
		DatamodelCalibrationFactory registered = getRegisteredFactory(DatamodelCalibrationPackage.eNS_URI,
				DatamodelCalibrationFactory.class);
		return registered != null ? registered : new DatamodelCalibrationFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		DatamodelCalibrationPackage thePackage = getDatamodelCalibrationPackage();
		if (eClass == thePackage.getCalibration()) {
			return createCalibration();
		}
		if (eClass == thePackage.getCalibrationDevice()) {
			return createCalibrationDevice();
		}
		if (eClass == thePackage.getCalibrationContainer()) {
			return createCalibrationContainer();
		}
		throw notAClassifier(eClass);
	}

	public Calibration createCalibration() {
		return new CalibrationImpl();
	}

	public CalibrationDevice createCalibrationDevice() {
		return new CalibrationDeviceImpl();
	}

	public CalibrationContainer createCalibrationContainer() {
		return new CalibrationContainerImpl();
	}

	public DatamodelCalibrationPackage getDatamodelCalibrationPackage() {
		return (DatamodelCalibrationPackage) getEPackage();
	}
}
