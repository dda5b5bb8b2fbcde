// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Img</b>: its features are kept in the reflective settings of the EObject.
 */
public class ImgImpl extends ModelObjectImpl implements Img {

	protected ImgImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.eINSTANCE.getImg();
	}

	public byte[] getBytes() {
		return (byte[]) get("bytes");
	}

	public void setBytes(byte[] value) {
		set("bytes", value);
	}
}
