// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueInt</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueIntImpl extends SettingValueImpl implements SettingValueInt {

	protected SettingValueIntImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueInt();
	}

	public int getValueInt() {
		return (Integer) get("valueInt");
	}

	public void setValueInt(int value) {
		set("valueInt", value);
	}
}
