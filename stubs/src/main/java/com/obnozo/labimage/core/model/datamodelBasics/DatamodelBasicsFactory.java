// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodelBasics</b> model.
 */
public interface DatamodelBasicsFactory extends EFactory {
	DatamodelBasicsFactory eINSTANCE = com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsFactoryImpl.init();

	Img createImg();

	Setting createSetting();

	SettingValueInt createSettingValueInt();

	SettingValueLong createSettingValueLong();

	SettingValueDouble createSettingValueDouble();

	SettingValueBoolean createSettingValueBoolean();

	SettingValueString createSettingValueString();

	SettingValueStringLarge createSettingValueStringLarge();

	DatamodelBasicsPackage getDatamodelBasicsPackage();
}
