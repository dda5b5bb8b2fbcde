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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the <b>datamodelBasics</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelBasicsPackageImpl extends EPackageImpl implements DatamodelBasicsPackage {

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
		super(eNS_URI, DatamodelBasicsFactory.eINSTANCE);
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
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(DatamodelBasicsPackage.eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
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

	private void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		settingValueIntEClass.getESuperTypes().add(settingValueEClass);
		settingValueLongEClass.getESuperTypes().add(settingValueEClass);
		settingValueDoubleEClass.getESuperTypes().add(settingValueEClass);
		settingValueBooleanEClass.getESuperTypes().add(settingValueEClass);
		settingValueStringEClass.getESuperTypes().add(settingValueEClass);
		settingValueStringLargeEClass.getESuperTypes().add(settingValueEClass);
		attribute(imgEClass, "bytes", ecore.getEByteArray(), false);
		attribute(settingEClass, "key", ecore.getEString(), false);
		reference(settingEClass, "value", settingValueEClass, false, true);
		attribute(settingValueIntEClass, "valueInt", ecore.getEInt(), false);
		attribute(settingValueLongEClass, "valueLong", ecore.getELong(), false);
		attribute(settingValueDoubleEClass, "valueDouble", ecore.getEDouble(), false);
		attribute(settingValueBooleanEClass, "valueBoolean", ecore.getEBoolean(), false);
		attribute(settingValueStringEClass, "valueString", ecore.getEString(), false);
		attribute(settingValueStringLargeEClass, "valueStringLarge", ecore.getEString(), false);
		createResource(eNS_URI);
	}

	private EClass createClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.setAbstract(isAbstract);
		getEClassifiers().add(eClass);
		return eClass;
	}

	private EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(many ? -1 : 1);
		attribute.setUnique(false);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		reference.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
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
