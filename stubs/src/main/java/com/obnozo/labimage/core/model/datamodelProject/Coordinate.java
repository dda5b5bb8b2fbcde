// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Coordinate</b>.
 */
public interface Coordinate extends EObject {
	int getX();

	void setX(int value);

	int getY();

	void setY(int value);

	int getZ();

	void setZ(int value);

	int getT();

	void setT(int value);
}
