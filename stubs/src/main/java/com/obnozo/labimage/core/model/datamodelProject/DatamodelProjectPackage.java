// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the <b>datamodelProject</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface DatamodelProjectPackage extends EPackage {
	String eNAME = "datamodelProject";

	String eNS_URI = "http:///com/obnozo/labimage/core/model/datamodelProject.ecore";

	String eNS_PREFIX = "datamodelProject";

	DatamodelProjectPackage eINSTANCE = com.obnozo.labimage.core.model.datamodelProject.impl.DatamodelProjectPackageImpl.init();

	EClass getCoordinate();

	EClass getArea();

	EClass getProject();

	EEnum getProjectStatus();

	EReference getArea_Children();

	EReference getProject_Areas();

	DatamodelProjectFactory getDatamodelProjectFactory();
}
