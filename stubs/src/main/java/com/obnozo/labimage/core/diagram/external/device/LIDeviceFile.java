// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import ij.IJ;
import ij.ImagePlus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * The built-in device that reads images from files (with ImageJ). Its instances are {@link DeviceInstanceFile}s; the
 * path of the last image read is kept in the instance.
 */
public class LIDeviceFile extends LIAbstractDevice {

	/** Id of the file device. */
	public static final String ID = "com.obnozo.labimage.core.device.file"; //$NON-NLS-1$

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
		return Messages.DeviceFile_name;
	}

	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
		if (deviceInstance instanceof DeviceInstanceFile && ((DeviceInstanceFile) deviceInstance).getPath() != null) {
			dialog.setFileName(((DeviceInstanceFile) deviceInstance).getPath());
		}
		String path = dialog.open();
		if (path == null) {
			return null;
		}
		ImagePlus image = IJ.openImage(path);
		if (image == null) {
			return null;
		}
		if (deviceInstance instanceof DeviceInstanceFile) {
			((DeviceInstanceFile) deviceInstance).setPath(path);
		}
		return LIHelperDevices.createAndCheckExtendedImage(deviceInstance, image, null, null);
	}

	@Override
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature signature) {
		if (deviceInstance instanceof DeviceInstanceFile && ((DeviceInstanceFile) deviceInstance).getPath() != null) {
			return Messages.DeviceFile_source + " " + ((DeviceInstanceFile) deviceInstance).getPath(); //$NON-NLS-1$
		}
		return super.getImageSourceMessage(deviceInstance, signature);
	}

	@Override
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		String details = super.getCalibrationDetails(deviceInstance, calibration);
		return details.isEmpty() ? Messages.DeviceFile_calibration : details;
	}
}
