// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Metadata</b>.
 */
public interface Metadata extends EObject {
	MetadataField getField();

	void setField(MetadataField value);

	SettingValue getValue();

	void setValue(SettingValue value);

	boolean isDefault();

	void setDefault(boolean value);
}
