// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>ExtendedImage</b>.
 */
public interface ExtendedImage extends EObject {
	String getName();

	void setName(String value);

	EList<Img> getImages();

	DeviceInstance getDeviceInstance();

	void setDeviceInstance(DeviceInstance value);

	EList<Calibration> getCalibrations();

	EList<Setting> getSettings();

	ImageSignature getImageSignature();

	void setImageSignature(ImageSignature value);
}
