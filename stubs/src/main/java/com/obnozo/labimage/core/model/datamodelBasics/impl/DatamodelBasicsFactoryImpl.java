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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the <b>datamodelBasics</b> model for their classes.
 */
public class DatamodelBasicsFactoryImpl extends EFactoryImpl implements DatamodelBasicsFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelBasicsFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof DatamodelBasicsFactory) {
			return (DatamodelBasicsFactory) registered.getEFactoryInstance();
		}
		return new DatamodelBasicsFactoryImpl();
	}

	public DatamodelBasicsFactoryImpl() {
		super();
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
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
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
