// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodelProject</b> model for their classes.
 */
public class DatamodelProjectFactoryImpl extends AbstractModelFactoryImpl implements DatamodelProjectFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelProjectFactory init() {
		DatamodelProjectFactory registered = getRegisteredFactory(DatamodelProjectPackage.eNS_URI,
				DatamodelProjectFactory.class);
		return registered != null ? registered : new DatamodelProjectFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		DatamodelProjectPackage thePackage = getDatamodelProjectPackage();
		if (eClass == thePackage.getCoordinate()) {
			return createCoordinate();
		}
		if (eClass == thePackage.getArea()) {
			return createArea();
		}
		if (eClass == thePackage.getProject()) {
			return createProject();
		}
		throw notAClassifier(eClass);
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		if (eDataType == getDatamodelProjectPackage().getProjectStatus()) {
			return checkLiteral(ProjectStatus.get(initialValue), initialValue);
		}
		return super.createFromString(eDataType, initialValue);
	}

	public Coordinate createCoordinate() {
		return new CoordinateImpl();
	}

	public Area createArea() {
		return new AreaImpl();
	}

	public Project createProject() {
		return new ProjectImpl();
	}

	public DatamodelProjectPackage getDatamodelProjectPackage() {
		return (DatamodelProjectPackage) getEPackage();
	}
}
