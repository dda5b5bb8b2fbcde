// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the <b>datamodelDevices</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface DatamodelDevicesPackage extends EPackage {
	String eNAME = "datamodelDevices";

	String eNS_URI = "http:///com/obnozo/labimage/core/model/datamodelDevices.ecore";

	String eNS_PREFIX = "datamodelDevices";

	DatamodelDevicesPackage eINSTANCE = com.obnozo.labimage.core.model.datamodelDevices.impl.DatamodelDevicesPackageImpl.init();

	EClass getDevice();

	EClass getDeviceInstance();

	EClass getDeviceInstanceFile();

	EClass getImageSignature();

	EClass getExtendedImage();

	DatamodelDevicesFactory getDatamodelDevicesFactory();
}
