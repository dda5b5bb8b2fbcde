// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Metadata</b>: its features are kept in the reflective settings of the EObject.
 */
public class MetadataImpl extends ModelObjectImpl implements Metadata {

	protected MetadataImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelMetadataPackage.eINSTANCE.getMetadata();
	}

	public MetadataField getField() {
		return (MetadataField) get("field");
	}

	public void setField(MetadataField value) {
		set("field", value);
	}

	public SettingValue getValue() {
		return (SettingValue) get("value");
	}

	public void setValue(SettingValue value) {
		set("value", value);
	}

	public boolean isDefault() {
		return (Boolean) get("default");
	}

	public void setDefault(boolean value) {
		set("default", value);
	}
}
