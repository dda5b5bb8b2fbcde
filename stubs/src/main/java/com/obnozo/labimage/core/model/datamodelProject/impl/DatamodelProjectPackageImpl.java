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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the <b>datamodelProject</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelProjectPackageImpl extends EPackageImpl implements DatamodelProjectPackage {

	private EClass coordinateEClass;
	private EClass areaEClass;
	private EClass projectEClass;
	private EEnum projectStatusEEnum;

	private static boolean isInited = false;

	private DatamodelProjectPackageImpl() {
		super(eNS_URI, DatamodelProjectFactory.eINSTANCE);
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
		DatamodelBasicsPackage.eINSTANCE.eClass();
		DatamodelCalibrationPackage.eINSTANCE.eClass();
		DatamodelDevicesPackage.eINSTANCE.eClass();
		DatamodelMetadataPackage.eINSTANCE.eClass();
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(DatamodelProjectPackage.eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		coordinateEClass = createClass("Coordinate", Coordinate.class, false);
		areaEClass = createClass("Area", Area.class, false);
		projectEClass = createClass("Project", Project.class, false);
		projectStatusEEnum = createEnum("ProjectStatus", ProjectStatus.class, ProjectStatus.values());
	}

	private void initializePackageContents() {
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
		createResource(eNS_URI);
	}

	private EClass createClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.setAbstract(isAbstract);
		getEClassifiers().add(eClass);
		return eClass;
	}

	private EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(many ? -1 : 1);
		attribute.setUnique(false);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		reference.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}

	private EEnum createEnum(String name, Class<?> instanceClass, org.eclipse.emf.common.util.Enumerator[] literals) {
		EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
		eEnum.setName(name);
		eEnum.setInstanceClass(instanceClass);
		for (org.eclipse.emf.common.util.Enumerator literal : literals) {
			EEnumLiteral eLiteral = EcoreFactory.eINSTANCE.createEEnumLiteral();
			eLiteral.setName(literal.getName());
			eLiteral.setValue(literal.getValue());
			eLiteral.setLiteral(literal.getLiteral());
			eLiteral.setInstance(literal);
			eEnum.getELiterals().add(eLiteral);
		}
		getEClassifiers().add(eEnum);
		return eEnum;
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
