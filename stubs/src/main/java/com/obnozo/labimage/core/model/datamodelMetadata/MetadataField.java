// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>MetadataField</b>.
 */
public interface MetadataField extends EObject {
	String getName();

	void setName(String value);

	int getType();

	void setType(int value);
}
