// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the <b>datamodelBasics</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface DatamodelBasicsPackage extends EPackage {
	String eNAME = "datamodelBasics";

	String eNS_URI = "http:///com/obnozo/labimage/core/model/datamodelBasics.ecore";

	String eNS_PREFIX = "datamodelBasics";

	DatamodelBasicsPackage eINSTANCE = com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsPackageImpl.init();

	EClass getImg();

	EClass getSetting();

	EClass getSettingValue();

	EClass getSettingValueInt();

	EClass getSettingValueLong();

	EClass getSettingValueDouble();

	EClass getSettingValueBoolean();

	EClass getSettingValueString();

	EClass getSettingValueStringLarge();

	DatamodelBasicsFactory getDatamodelBasicsFactory();
}
