// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodelBasics</b> model for their classes.
 */
public class DatamodelBasicsFactoryImpl extends AbstractModelFactoryImpl implements DatamodelBasicsFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelBasicsFactory init() {
		DatamodelBasicsFactory registered = getRegisteredFactory(DatamodelBasicsPackage.eNS_URI,
				DatamodelBasicsFactory.class);
		return registered != null ? registered : new DatamodelBasicsFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		DatamodelBasicsPackage thePackage = getDatamodelBasicsPackage();
		if (eClass == thePackage.getImg()) {
			return createImg();
		}
		if (eClass == thePackage.getSetting()) {
			return createSetting();
		}
		if (eClass == thePackage.getSettingValueInt()) {
			return createSettingValueInt();
		}
		if (eClass == thePackage.getSettingValueLong()) {
			return createSettingValueLong();
		}
		if (eClass == thePackage.getSettingValueDouble()) {
			return createSettingValueDouble();
		}
		if (eClass == thePackage.getSettingValueBoolean()) {
			return createSettingValueBoolean();
		}
		if (eClass == thePackage.getSettingValueString()) {
			return createSettingValueString();
		}
		if (eClass == thePackage.getSettingValueStringLarge()) {
			return createSettingValueStringLarge();
		}
		throw notAClassifier(eClass);
	}

	public Img createImg() {
		return new ImgImpl();
	}

	public Setting createSetting() {
		return new SettingImpl();
	}

	public SettingValueInt createSettingValueInt() {
		return new SettingValueIntImpl();
	}

	public SettingValueLong createSettingValueLong() {
		return new SettingValueLongImpl();
	}

	public SettingValueDouble createSettingValueDouble() {
		return new SettingValueDoubleImpl();
	}

	public SettingValueBoolean createSettingValueBoolean() {
		return new SettingValueBooleanImpl();
	}

	public SettingValueString createSettingValueString() {
		return new SettingValueStringImpl();
	}

	public SettingValueStringLarge createSettingValueStringLarge() {
		return new SettingValueStringLargeImpl();
	}

	public DatamodelBasicsPackage getDatamodelBasicsPackage() {
		return (DatamodelBasicsPackage) getEPackage();
	}
}
