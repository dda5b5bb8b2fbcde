// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValueDouble</b>: its features are kept in the reflective settings of the EObject.
 */
public class SettingValueDoubleImpl extends SettingValueImpl implements SettingValueDouble {

	protected SettingValueDoubleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValueDouble();
	}

	public double getValueDouble() {
		return (Double) get("valueDouble");
	}

	public void setValueDouble(double value) {
		set("valueDouble", value);
	}
}
