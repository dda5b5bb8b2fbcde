// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueStringLarge</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueStringLargeImpl extends SettingValueImpl implements SettingValueStringLarge {

	protected SettingValueStringLargeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueStringLarge();
	}

	public String getValueStringLarge() {
		return (String) get("valueStringLarge");
	}

	public void setValueStringLarge(String value) {
		set("valueStringLarge", value);
	}
}
