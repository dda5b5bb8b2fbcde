// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>ImageSignature</b>: its features are kept in the reflective settings of the EObject.
 */
public class ImageSignatureImpl extends ModelObjectImpl implements ImageSignature {

	protected ImageSignatureImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.eINSTANCE.getImageSignature();
	}

	public boolean isDefaultSignature() {
		return (Boolean) get("defaultSignature");
	}

	public void setDefaultSignature(boolean value) {
		set("defaultSignature", value);
	}
}
