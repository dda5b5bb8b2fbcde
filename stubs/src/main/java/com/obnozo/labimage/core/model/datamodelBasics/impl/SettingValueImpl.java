// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>SettingValue</b>: its features are kept in the reflective settings of the EObject.
 */
public abstract class SettingValueImpl extends ModelObjectImpl implements SettingValue {

	protected SettingValueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getSettingValue();
	}
}
