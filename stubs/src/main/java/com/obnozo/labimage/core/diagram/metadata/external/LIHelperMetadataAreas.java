// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the metadata dialogs: finding target areas and converting metadata values.
 * <p>
 * Field types: 0 text, 1 date (milliseconds), 2 integer, 3 decimal, 4 text, 5 yes/no.
 */
final class LIHelperMetadataAreas {

	static final int TYPE_TEXT = 0;
	static final int TYPE_DATE = 1;
	static final int TYPE_INT = 2;
	static final int TYPE_DOUBLE = 3;
	static final int TYPE_BOOLEAN = 5;

	private LIHelperMetadataAreas() {
	}

	/** @return the areas of the target's class; children of other areas are searched */
	static List<Area> collect(List<? extends Area> areas, LITarget target) {
		List<Area> result = new ArrayList<Area>();
		if (areas == null) {
			return result;
		}
		for (Area area : areas) {
			if (target == null || target.getArea().isInstance(area)) {
				result.add(area);
			} else {
				result.addAll(collect(area.getChildren(), target));
			}
		}
		return result;
	}

	/** @return the metadata of the area for the field of the given name, or null */
	static Metadata find(Area area, String fieldName) {
		for (Metadata metadata : area.getMetadataset()) {
			if (metadata.getField() != null && fieldName.equals(metadata.getField().getName())) {
				return metadata;
			}
		}
		return null;
	}

	/** @return the value as text, or an empty string */
	static String toText(SettingValue value) {
		if (value instanceof SettingValueString) {
			String s = ((SettingValueString) value).getValueString();
			return s != null ? s : new String();
		}
		if (value instanceof SettingValueBoolean) {
			return String.valueOf(((SettingValueBoolean) value).isValueBoolean());
		}
		if (value instanceof SettingValueDouble) {
			return String.valueOf(((SettingValueDouble) value).getValueDouble());
		}
		if (value instanceof SettingValueInt) {
			return String.valueOf(((SettingValueInt) value).getValueInt());
		}
		if (value instanceof SettingValueLong) {
			return String.valueOf(((SettingValueLong) value).getValueLong());
		}
		return new String();
	}

	/**
	 * @return a setting value of the field type holding the text, or null if the text does not fit the type
	 */
	static SettingValue fromText(int type, String text) {
		DatamodelBasicsFactory factory = DatamodelBasicsFactory.eINSTANCE;
		try {
			switch (type) {
			case TYPE_BOOLEAN: {
				SettingValueBoolean value = factory.createSettingValueBoolean();
				value.setValueBoolean(Boolean.parseBoolean(text.trim()));
				return value;
			}
			case TYPE_DOUBLE: {
				SettingValueDouble value = factory.createSettingValueDouble();
				value.setValueDouble(Double.parseDouble(text.trim()));
				return value;
			}
			case TYPE_INT: {
				SettingValueInt value = factory.createSettingValueInt();
				value.setValueInt(Integer.parseInt(text.trim()));
				return value;
			}
			case TYPE_DATE: {
				SettingValueLong value = factory.createSettingValueLong();
				value.setValueLong(Long.parseLong(text.trim()));
				return value;
			}
			default: {
				SettingValueString value = factory.createSettingValueString();
				value.setValueString(text);
				return value;
			}
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
