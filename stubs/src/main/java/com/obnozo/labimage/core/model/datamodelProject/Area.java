// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Area</b>.
 */
public interface Area extends EObject {
	String getName();

	void setName(String value);

	<T extends Area> EList<T> getChildren();

	EList<Coordinate> getCoordinates();

	EList<Metadata> getMetadataset();
}
