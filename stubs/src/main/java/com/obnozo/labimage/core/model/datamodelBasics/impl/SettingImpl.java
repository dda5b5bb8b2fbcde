// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Setting</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingImpl extends ModelObjectImpl implements Setting {

	protected SettingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSetting();
	}

	public String getKey() {
		return (String) get("key");
	}

	public void setKey(String value) {
		set("key", value);
	}

	public SettingValue getValue() {
		return (SettingValue) get("value");
	}

	public void setValue(SettingValue value) {
		set("value", value);
	}
}
