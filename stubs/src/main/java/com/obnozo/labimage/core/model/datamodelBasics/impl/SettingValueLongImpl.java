// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueLong</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueLongImpl extends SettingValueImpl implements SettingValueLong {

	protected SettingValueLongImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueLong();
	}

	public long getValueLong() {
		return (Long) get("valueLong");
	}

	public void setValueLong(long value) {
		set("valueLong", value);
	}
}
