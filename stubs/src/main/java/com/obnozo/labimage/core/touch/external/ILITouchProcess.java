// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * A process of the touch user interface (one card on the start page): it makes the first page
 * of a new project from a device, and the page to open an existing project. Its settings are
 * kept in its preference store under keys that start with its id.
 */
public interface ILITouchProcess {

	String getId();

	String getName();

	/** @return the name shown on the process's card */
	String getShortName();

	/** @return the first page of a new project made from the device instance */
	LICompositeTouch getCompositeCreateProject(Composite parent, DeviceInstance selectedDeviceInstance);

	/** @return the page that opens an existing project */
	LICompositeTouch getCompositeOpenProject(Composite parent);

	IPreferenceStore getPreferenceStore();
}
