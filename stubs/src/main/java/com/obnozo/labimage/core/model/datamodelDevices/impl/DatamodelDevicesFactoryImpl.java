// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodelDevices</b> model for their classes.
 */
public class DatamodelDevicesFactoryImpl extends AbstractModelFactoryImpl implements DatamodelDevicesFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelDevicesFactory init() {
		DatamodelDevicesFactory registered = getRegisteredFactory(DatamodelDevicesPackage.eNS_URI,
				DatamodelDevicesFactory.class);
		return registered != null ? registered : new DatamodelDevicesFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		DatamodelDevicesPackage thePackage = getDatamodelDevicesPackage();
		if (eClass == thePackage.getDevice()) {
			return createDevice();
		}
		if (eClass == thePackage.getDeviceInstance()) {
			return createDeviceInstance();
		}
		if (eClass == thePackage.getDeviceInstanceFile()) {
			return createDeviceInstanceFile();
		}
		if (eClass == thePackage.getImageSignature()) {
			return createImageSignature();
		}
		if (eClass == thePackage.getExtendedImage()) {
			return createExtendedImage();
		}
		throw notAClassifier(eClass);
	}

	public Device createDevice() {
		return new DeviceImpl();
	}

	public DeviceInstance createDeviceInstance() {
		return new DeviceInstanceImpl();
	}

	public DeviceInstanceFile createDeviceInstanceFile() {
		return new DeviceInstanceFileImpl();
	}

	public ImageSignature createImageSignature() {
		return new ImageSignatureImpl();
	}

	public ExtendedImage createExtendedImage() {
		return new ExtendedImageImpl();
	}

	public DatamodelDevicesPackage getDatamodelDevicesPackage() {
		return (DatamodelDevicesPackage) getEPackage();
	}
}
