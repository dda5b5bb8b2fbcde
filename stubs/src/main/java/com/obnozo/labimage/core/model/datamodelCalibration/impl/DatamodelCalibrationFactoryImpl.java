// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the <b>datamodelCalibration</b> model for their classes.
 */
public class DatamodelCalibrationFactoryImpl extends EFactoryImpl implements DatamodelCalibrationFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelCalibrationFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof DatamodelCalibrationFactory) {
			return (DatamodelCalibrationFactory) registered.getEFactoryInstance();
		}
		return new DatamodelCalibrationFactoryImpl();
	}

	public DatamodelCalibrationFactoryImpl() {
		super();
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
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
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
