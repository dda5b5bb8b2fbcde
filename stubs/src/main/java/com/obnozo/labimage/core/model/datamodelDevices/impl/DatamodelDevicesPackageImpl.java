// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodelDevices</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelDevicesPackageImpl extends AbstractModelPackageImpl implements DatamodelDevicesPackage {

	private EClass deviceEClass;
	private EClass deviceInstanceEClass;
	private EClass deviceInstanceFileEClass;
	private EClass imageSignatureEClass;
	private EClass extendedImageEClass;

	private static boolean isInited = false;

	private DatamodelDevicesPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, DatamodelDevicesFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static DatamodelDevicesPackage init() {
		if (isInited) {
			return (DatamodelDevicesPackage) EPackage.Registry.INSTANCE.getEPackage(DatamodelDevicesPackage.eNS_URI);
		}
		DatamodelDevicesPackageImpl thePackage = new DatamodelDevicesPackageImpl();
		isInited = true;
		thePackage.build(DatamodelBasicsPackage.eINSTANCE, DatamodelCalibrationPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		deviceEClass = createClass("Device", Device.class, false);
		deviceInstanceEClass = createClass("DeviceInstance", DeviceInstance.class, false);
		deviceInstanceFileEClass = createClass("DeviceInstanceFile", DeviceInstanceFile.class, false);
		imageSignatureEClass = createClass("ImageSignature", ImageSignature.class, false);
		extendedImageEClass = createClass("ExtendedImage", ExtendedImage.class, false);
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		deviceInstanceFileEClass.getESuperTypes().add(deviceInstanceEClass);
		attribute(deviceEClass, "id", ecore.getEString(), false);
		EReference deviceDeviceInstances = reference(deviceEClass, "deviceInstances", deviceInstanceEClass, true, true);
		attribute(deviceInstanceEClass, "id", ecore.getEString(), false);
		attribute(deviceInstanceEClass, "name", ecore.getEString(), false);
		attribute(deviceInstanceEClass, "description", ecore.getEString(), false);
		attribute(deviceInstanceEClass, "serialNumber", ecore.getEString(), false);
		attribute(deviceInstanceEClass, "createDate", ecore.getEDate(), false);
		attribute(deviceInstanceEClass, "creationUser", ecore.getEString(), false);
		EReference deviceInstanceDevice = reference(deviceInstanceEClass, "device", deviceEClass, false, false);
		reference(deviceInstanceEClass, "currentCalibration", DatamodelCalibrationPackage.eINSTANCE.getCalibration(), false, false);
		reference(deviceInstanceEClass, "settings", DatamodelBasicsPackage.eINSTANCE.getSetting(), true, true);
		attribute(deviceInstanceFileEClass, "path", ecore.getEString(), false);
		attribute(imageSignatureEClass, "defaultSignature", ecore.getEBoolean(), false);
		attribute(extendedImageEClass, "name", ecore.getEString(), false);
		reference(extendedImageEClass, "images", DatamodelBasicsPackage.eINSTANCE.getImg(), true, true);
		reference(extendedImageEClass, "deviceInstance", deviceInstanceEClass, false, false);
		reference(extendedImageEClass, "calibrations", DatamodelCalibrationPackage.eINSTANCE.getCalibration(), true, false);
		reference(extendedImageEClass, "settings", DatamodelBasicsPackage.eINSTANCE.getSetting(), true, true);
		reference(extendedImageEClass, "imageSignature", imageSignatureEClass, false, true);
		deviceInstanceDevice.setEOpposite(deviceDeviceInstances);
		deviceDeviceInstances.setEOpposite(deviceInstanceDevice);
	}

	public EClass getDevice() {
		return deviceEClass;
	}

	public EClass getDeviceInstance() {
		return deviceInstanceEClass;
	}

	public EClass getDeviceInstanceFile() {
		return deviceInstanceFileEClass;
	}

	public EClass getImageSignature() {
		return imageSignatureEClass;
	}

	public EClass getExtendedImage() {
		return extendedImageEClass;
	}

	public DatamodelDevicesFactory getDatamodelDevicesFactory() {
		return (DatamodelDevicesFactory) getEFactoryInstance();
	}
}
