// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.external.helper;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;

import java.util.List;

/**
 * Helpers for the key/value settings of the basic model.
 */
public final class LIHelperBasics {

	private LIHelperBasics() {
	}

	/**
	 * Returns the value of the first setting with the given key, or <code>null</code>.
	 */
	public static SettingValue getSettingsValue(List<Setting> settings, String key) {
		if (settings == null || key == null) {
			return null;
		}
		for (Setting setting : settings) {
			if (key.equals(setting.getKey())) {
				return setting.getValue();
			}
		}
		return null;
	}

	public static Setting createSettingAndSettingValue(String key, boolean value) {
		SettingValueBoolean settingValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueBoolean();
		settingValue.setValueBoolean(value);
		return createSetting(key, settingValue);
	}

	public static Setting createSettingAndSettingValue(String key, long value) {
		SettingValueLong settingValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueLong();
		settingValue.setValueLong(value);
		return createSetting(key, settingValue);
	}

	public static Setting createSettingAndSettingValue(String key, String value) {
		SettingValueString settingValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
		settingValue.setValueString(value);
		return createSetting(key, settingValue);
	}

	private static Setting createSetting(String key, SettingValue value) {
		Setting setting = DatamodelBasicsFactory.eINSTANCE.createSetting();
		setting.setKey(key);
		setting.setValue(value);
		return setting;
	}
}
