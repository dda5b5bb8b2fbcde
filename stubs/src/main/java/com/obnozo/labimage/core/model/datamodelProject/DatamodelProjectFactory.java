// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodelProject</b> model.
 */
public interface DatamodelProjectFactory extends EFactory {
	DatamodelProjectFactory eINSTANCE = com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectFactoryImpl.init();

	Coordinate createCoordinate();

	Area createArea();

	Project createProject();

	DatamodelProjectPackage getDatamodelProjectPackage();
}
