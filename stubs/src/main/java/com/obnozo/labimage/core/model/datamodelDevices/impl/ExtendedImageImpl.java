// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>ExtendedImage</b>: its features are kept in the reflective settings of the EObject.
 */
public class ExtendedImageImpl extends ModelObjectImpl implements ExtendedImage {

	protected ExtendedImageImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.eINSTANCE.getExtendedImage();
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public EList<Img> getImages() {
		return list("images");
	}

	public DeviceInstance getDeviceInstance() {
		return (DeviceInstance) get("deviceInstance");
	}

	public void setDeviceInstance(DeviceInstance value) {
		set("deviceInstance", value);
	}

	public EList<Calibration> getCalibrations() {
		return list("calibrations");
	}

	public EList<Setting> getSettings() {
		return list("settings");
	}

	public ImageSignature getImageSignature() {
		return (ImageSignature) get("imageSignature");
	}

	public void setImageSignature(ImageSignature value) {
		set("imageSignature", value);
	}
}
