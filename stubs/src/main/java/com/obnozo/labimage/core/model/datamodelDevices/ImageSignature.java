// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>ImageSignature</b>.
 */
public interface ImageSignature extends EObject {
	boolean isDefaultSignature();

	void setDefaultSignature(boolean value);
}
