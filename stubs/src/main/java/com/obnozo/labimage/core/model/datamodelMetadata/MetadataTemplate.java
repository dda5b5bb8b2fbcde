// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>MetadataTemplate</b>.
 */
public interface MetadataTemplate extends EObject {
	String getId();

	void setId(String value);

	String getName();

	void setName(String value);

	EList<MetadataField> getFields();
}
