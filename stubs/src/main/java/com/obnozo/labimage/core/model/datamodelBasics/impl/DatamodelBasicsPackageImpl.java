// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodelBasics</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelBasicsPackageImpl extends AbstractModelPackageImpl implements DatamodelBasicsPackage {

	private EClass imgEClass;
	private EClass settingEClass;
	private EClass settingValueEClass;
	private EClass settingValueIntEClass;
	private EClass settingValueLongEClass;
	private EClass settingValueDoubleEClass;
	private EClass settingValueBooleanEClass;
	private EClass settingValueStringEClass;
	private EClass settingValueStringLargeEClass;

	private static boolean isInited = false;

	private DatamodelBasicsPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, DatamodelBasicsFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static DatamodelBasicsPackage init() {
		if (isInited) {
			return (DatamodelBasicsPackage) EPackage.Registry.INSTANCE.getEPackage(DatamodelBasicsPackage.eNS_URI);
		}
		DatamodelBasicsPackageImpl thePackage = new DatamodelBasicsPackageImpl();
		isInited = true;
		thePackage.build();
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		imgEClass = createClass("Img", Img.class, false);
		settingEClass = createClass("Setting", Setting.class, false);
		settingValueEClass = createClass("SettingValue", SettingValue.class, true);
		settingValueIntEClass = createClass("SettingValueInt", SettingValueInt.class, false);
		settingValueLongEClass = createClass("SettingValueLong", SettingValueLong.class, false);
		settingValueDoubleEClass = createClass("SettingValueDouble", SettingValueDouble.class, false);
		settingValueBooleanEClass = createClass("SettingValueBoolean", SettingValueBoolean.class, false);
		settingValueStringEClass = createClass("SettingValueString", SettingValueString.class, false);
		settingValueStringLargeEClass = createClass("SettingValueStringLarge", SettingValueStringLarge.class, false);
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		superType(settingValueEClass, settingValueIntEClass, settingValueLongEClass, settingValueDoubleEClass,
				settingValueBooleanEClass, settingValueStringEClass, settingValueStringLargeEClass);
		attribute(imgEClass, "bytes", ecore.getEByteArray(), false);
		attribute(settingEClass, "key", ecore.getEString(), false);
		reference(settingEClass, "value", settingValueEClass, false, true);
		attribute(settingValueIntEClass, "valueInt", ecore.getEInt(), false);
		attribute(settingValueLongEClass, "valueLong", ecore.getELong(), false);
		attribute(settingValueDoubleEClass, "valueDouble", ecore.getEDouble(), false);
		attribute(settingValueBooleanEClass, "valueBoolean", ecore.getEBoolean(), false);
		attribute(settingValueStringEClass, "valueString", ecore.getEString(), false);
		attribute(settingValueStringLargeEClass, "valueStringLarge", ecore.getEString(), false);
	}

	public EClass getImg() {
		return imgEClass;
	}

	public EClass getSetting() {
		return settingEClass;
	}

	public EClass getSettingValue() {
		return settingValueEClass;
	}

	public EClass getSettingValueInt() {
		return settingValueIntEClass;
	}

	public EClass getSettingValueLong() {
		return settingValueLongEClass;
	}

	public EClass getSettingValueDouble() {
		return settingValueDoubleEClass;
	}

	public EClass getSettingValueBoolean() {
		return settingValueBooleanEClass;
	}

	public EClass getSettingValueString() {
		return settingValueStringEClass;
	}

	public EClass getSettingValueStringLarge() {
		return settingValueStringLargeEClass;
	}

	public DatamodelBasicsFactory getDatamodelBasicsFactory() {
		return (DatamodelBasicsFactory) getEFactoryInstance();
	}
}
