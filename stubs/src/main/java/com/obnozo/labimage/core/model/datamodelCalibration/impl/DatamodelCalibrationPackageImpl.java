// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the <b>datamodelCalibration</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelCalibrationPackageImpl extends EPackageImpl implements DatamodelCalibrationPackage {

	private EClass calibrationEClass;
	private EClass calibrationDeviceEClass;
	private EClass calibrationContainerEClass;

	private static boolean isInited = false;

	private DatamodelCalibrationPackageImpl() {
		super(eNS_URI, DatamodelCalibrationFactory.eINSTANCE);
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
		DatamodelBasicsPackage.eINSTANCE.eClass();
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(DatamodelCalibrationPackage.eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		calibrationEClass = createClass("Calibration", Calibration.class, false);
		calibrationDeviceEClass = createClass("CalibrationDevice", CalibrationDevice.class, false);
		calibrationContainerEClass = createClass("CalibrationContainer", CalibrationContainer.class, false);
	}

	private void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		calibrationDeviceEClass.getESuperTypes().add(calibrationEClass);
		attribute(calibrationEClass, "id", ecore.getELong(), false);
		attribute(calibrationEClass, "type", ecore.getEString(), false);
		attribute(calibrationEClass, "date", ecore.getEDate(), false);
		attribute(calibrationEClass, "unitY", ecore.getEString(), false);
		attribute(calibrationDeviceEClass, "user", ecore.getEString(), false);
		attribute(calibrationDeviceEClass, "validityPeriod", ecore.getEInt(), false);
		reference(calibrationContainerEClass, "calibrations", calibrationEClass, true, true);
		createResource(eNS_URI);
	}

	private EClass createClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.setAbstract(isAbstract);
		getEClassifiers().add(eClass);
		return eClass;
	}

	private EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(many ? -1 : 1);
		attribute.setUnique(false);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		reference.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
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
