// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

/**
 * The model class <b>DeviceInstanceFile</b>.
 */
public interface DeviceInstanceFile extends DeviceInstance {
	String getPath();

	void setPath(String value);
}
