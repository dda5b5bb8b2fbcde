// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodelCalibration</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelCalibrationPackageImpl extends AbstractModelPackageImpl implements DatamodelCalibrationPackage {

	private EClass calibrationEClass;
	private EClass calibrationDeviceEClass;
	private EClass calibrationContainerEClass;

	private static boolean isInited = false;

	private DatamodelCalibrationPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, DatamodelCalibrationFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static DatamodelCalibrationPackage init() {
		if (isInited) {
			return (DatamodelCalibrationPackage) EPackage.Registry.INSTANCE.getEPackage(DatamodelCalibrationPackage.eNS_URI);
		}
		DatamodelCalibrationPackageImpl thePackage = new DatamodelCalibrationPackageImpl();
		isInited = true;
		thePackage.build(DatamodelBasicsPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		calibrationEClass = createClass("Calibration", Calibration.class, false);
		calibrationDeviceEClass = createClass("CalibrationDevice", CalibrationDevice.class, false);
		calibrationContainerEClass = createClass("CalibrationContainer", CalibrationContainer.class, false);
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		calibrationDeviceEClass.getESuperTypes().add(calibrationEClass);
		attribute(calibrationEClass, "id", ecore.getELong(), false);
		attribute(calibrationEClass, "type", ecore.getEString(), false);
		attribute(calibrationEClass, "date", ecore.getEDate(), false);
		attribute(calibrationEClass, "unitY", ecore.getEString(), false);
		attribute(calibrationDeviceEClass, "user", ecore.getEString(), false);
		attribute(calibrationDeviceEClass, "validityPeriod", ecore.getEInt(), false);
		reference(calibrationContainerEClass, "calibrations", calibrationEClass, true, true);
	}

	public EClass getCalibration() {
		return calibrationEClass;
	}

	public EClass getCalibrationDevice() {
		return calibrationDeviceEClass;
	}

	public EClass getCalibrationContainer() {
		return calibrationContainerEClass;
	}

	public DatamodelCalibrationFactory getDatamodelCalibrationFactory() {
		return (DatamodelCalibrationFactory) getEFactoryInstance();
	}
}
