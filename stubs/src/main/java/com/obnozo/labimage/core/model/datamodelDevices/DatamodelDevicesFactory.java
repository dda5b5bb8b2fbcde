// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodelDevices</b> model.
 */
public interface DatamodelDevicesFactory extends EFactory {
	DatamodelDevicesFactory eINSTANCE = com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesFactoryImpl.init();

	Device createDevice();

	DeviceInstance createDeviceInstance();

	DeviceInstanceFile createDeviceInstanceFile();

	ImageSignature createImageSignature();

	ExtendedImage createExtendedImage();

	DatamodelDevicesPackage getDatamodelDevicesPackage();
}
