// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the <b>datamodelProject</b> model for their classes.
 */
public class DatamodelProjectFactoryImpl extends EFactoryImpl implements DatamodelProjectFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelProjectFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof DatamodelProjectFactory) {
			return (DatamodelProjectFactory) registered.getEFactoryInstance();
		}
		return new DatamodelProjectFactoryImpl();
	}

	public DatamodelProjectFactoryImpl() {
		super();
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
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		if (eDataType == getDatamodelProjectPackage().getProjectStatus()) {
			ProjectStatus result = ProjectStatus.get(initialValue);
			if (result == null) {
				throw new IllegalArgumentException(initialValue);
			}
			return result;
		}
		return super.createFromString(eDataType, initialValue);
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		if (instanceValue instanceof org.eclipse.emf.common.util.Enumerator) {
			return ((org.eclipse.emf.common.util.Enumerator) instanceValue).getLiteral();
		}
		return super.convertToString(eDataType, instanceValue);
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
