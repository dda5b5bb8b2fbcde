// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueString</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueStringImpl extends SettingValueImpl implements SettingValueString {

	protected SettingValueStringImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueString();
	}

	public String getValueString() {
		return (String) get("valueString");
	}

	public void setValueString(String value) {
		set("valueString", value);
	}
}
