// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Device</b>.
 */
public interface Device extends EObject {
	String getId();

	void setId(String value);

	EList<DeviceInstance> getDeviceInstances();
}
