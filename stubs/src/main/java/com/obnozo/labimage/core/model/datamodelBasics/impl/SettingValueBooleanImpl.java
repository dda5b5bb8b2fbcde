// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueBoolean</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueBooleanImpl extends SettingValueImpl implements SettingValueBoolean {

	protected SettingValueBooleanImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueBoolean();
	}

	public boolean isValueBoolean() {
		return (Boolean) get("valueBoolean");
	}

	public void setValueBoolean(boolean value) {
		set("valueBoolean", value);
	}
}
