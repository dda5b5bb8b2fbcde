// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import java.text.DateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A kind of image source (a file importer, a camera, a scanner ...). The platform knows the devices by id
 * ({@link LIHelperDevices}); each instance of a device (model {@link DeviceInstance}) carries its own settings and
 * calibration.
 */
public abstract class LIAbstractDevice {

	/** Widget data key under which a settings control holds the key of its setting. */
	public static final String SETTING_KEY = LIAbstractDevice.class.getName() + ".settingKey"; //$NON-NLS-1$

	/** @return the device id */
	public abstract String getId();

	/** @return the display name of the device */
	public abstract String getName();

	/**
	 * Takes an image with the device instance.
	 *
	 * @return the image taken (an ExtendedImage), or null
	 */
	public abstract Object captureDataFromDeviceInstance(DeviceInstance deviceInstance);

	/** @return whether the instance's calibration is set to the images the device takes */
	public boolean shouldCalibrationSetToImage() {
		return false;
	}

	/** @return a text that says where an image came from */
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature signature) {
		return deviceInstance != null && deviceInstance.getName() != null ? getName() + " " + deviceInstance.getName() //$NON-NLS-1$
				: getName();
	}

	/**
	 * @return the details of a calibration of an instance: the calibration's attributes, one "name: value" line each
	 */
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		if (calibration == null) {
			return new String();
		}
		StringBuilder details = new StringBuilder();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		for (EAttribute attribute : calibration.eClass().getEAllAttributes()) {
			Object value = calibration.eGet(attribute);
			if (value == null) {
				continue;
			}
			if (details.length() > 0) {
				details.append('\n');
			}
			details.append(attribute.getName()).append(": ") //$NON-NLS-1$
					.append(value instanceof java.util.Date ? format.format((java.util.Date) value) : value.toString());
		}
		return details.toString();
	}

	/**
	 * @return the settings as key -> {description, value}, in the order of the list
	 */
	public Map<String, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		Map<String, String[]> result = new LinkedHashMap<String, String[]>();
		if (settings != null) {
			for (Setting setting : settings) {
				result.put(setting.getKey(),
						new String[] { getSettingDescription(setting.getKey()), LIHelperDevices.toText(setting.getValue()) });
			}
		}
		return result;
	}

	/** @return the description of a setting; by default its key */
	protected String getSettingDescription(String key) {
		return key;
	}

	/**
	 * Creates the controls for the settings of an instance: a label and a text per setting, each text holding its
	 * setting key under {@link #SETTING_KEY}. {@link LIHelperDevices#setDeviceInstanceSettingsToComposite} fills them.
	 */
	public Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		if (deviceInstance != null) {
			for (Setting setting : deviceInstance.getSettings()) {
				new Label(composite, SWT.NONE).setText(getSettingDescription(setting.getKey()));
				Text text = new Text(composite, SWT.BORDER);
				text.setData(SETTING_KEY, setting.getKey());
			}
		}
		return composite;
	}
}
