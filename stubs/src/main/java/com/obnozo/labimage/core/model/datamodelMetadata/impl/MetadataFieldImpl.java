// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>MetadataField</b>: its features are kept in the reflective settings of the EObject.
 */
public class MetadataFieldImpl extends ModelObjectImpl implements MetadataField {

	protected MetadataFieldImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelMetadataPackage.eINSTANCE.getMetadataField();
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public int getType() {
		return (Integer) get("type");
	}

	public void setType(int value) {
		set("type", value);
	}
}
