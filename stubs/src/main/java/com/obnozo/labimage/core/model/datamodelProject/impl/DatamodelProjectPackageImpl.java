// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodelProject</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelProjectPackageImpl extends AbstractModelPackageImpl implements DatamodelProjectPackage {

	private EClass coordinateEClass;
	private EClass areaEClass;
	private EClass projectEClass;
	private EEnum projectStatusEEnum;

	private static boolean isInited = false;

	private DatamodelProjectPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, DatamodelProjectFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static DatamodelProjectPackage init() {
		if (isInited) {
			return (DatamodelProjectPackage) EPackage.Registry.INSTANCE.getEPackage(DatamodelProjectPackage.eNS_URI);
		}
		DatamodelProjectPackageImpl thePackage = new DatamodelProjectPackageImpl();
		isInited = true;
		thePackage.build(DatamodelBasicsPackage.eINSTANCE, DatamodelCalibrationPackage.eINSTANCE,
				DatamodelDevicesPackage.eINSTANCE, DatamodelMetadataPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		coordinateEClass = createClass("Coordinate", Coordinate.class, false);
		areaEClass = createClass("Area", Area.class, false);
		projectEClass = createClass("Project", Project.class, false);
		projectStatusEEnum = createEnum("ProjectStatus", ProjectStatus.class, ProjectStatus.values());
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		attribute(coordinateEClass, "x", ecore.getEInt(), false);
		attribute(coordinateEClass, "y", ecore.getEInt(), false);
		attribute(coordinateEClass, "z", ecore.getEInt(), false);
		attribute(coordinateEClass, "t", ecore.getEInt(), false);
		attribute(areaEClass, "name", ecore.getEString(), false);
		reference(areaEClass, "children", areaEClass, true, true);
		reference(areaEClass, "coordinates", coordinateEClass, true, true);
		reference(areaEClass, "metadataset", DatamodelMetadataPackage.eINSTANCE.getMetadata(), true, true);
		attribute(projectEClass, "id", ecore.getELong(), false);
		attribute(projectEClass, "name", ecore.getEString(), false);
		attribute(projectEClass, "type", ecore.getEString(), false);
		attribute(projectEClass, "comments", ecore.getEString(), false);
		attribute(projectEClass, "diagramID", ecore.getEString(), false);
		attribute(projectEClass, "status", projectStatusEEnum, false);
		attribute(projectEClass, "dateCreate", ecore.getEDate(), false);
		attribute(projectEClass, "dateChanged", ecore.getEDate(), false);
		attribute(projectEClass, "userCreate", ecore.getEString(), false);
		attribute(projectEClass, "userChanged", ecore.getEString(), false);
		reference(projectEClass, "areas", areaEClass, true, true);
		reference(projectEClass, "imageStack", DatamodelDevicesPackage.eINSTANCE.getExtendedImage(), true, true);
		reference(projectEClass, "templateClones", DatamodelMetadataPackage.eINSTANCE.getMetadataTemplate(), true, true);
	}

	public EClass getCoordinate() {
		return coordinateEClass;
	}

	public EClass getArea() {
		return areaEClass;
	}

	public EClass getProject() {
		return projectEClass;
	}

	public EEnum getProjectStatus() {
		return projectStatusEEnum;
	}

	public EReference getArea_Children() {
		return (EReference) areaEClass.getEStructuralFeature("children");
	}

	public EReference getProject_Areas() {
		return (EReference) projectEClass.getEStructuralFeature("areas");
	}

	public DatamodelProjectFactory getDatamodelProjectFactory() {
		return (DatamodelProjectFactory) getEFactoryInstance();
	}
}
