// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the <b>datamodelMetadata</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelMetadataPackageImpl extends EPackageImpl implements DatamodelMetadataPackage {

	private EClass metadataTemplateEClass;
	private EClass metadataFieldEClass;
	private EClass metadataEClass;

	private static boolean isInited = false;

	private DatamodelMetadataPackageImpl() {
		super(eNS_URI, DatamodelMetadataFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static DatamodelMetadataPackage init() {
		if (isInited) {
			return (DatamodelMetadataPackage) EPackage.Registry.INSTANCE.getEPackage(DatamodelMetadataPackage.eNS_URI);
		}
		DatamodelMetadataPackageImpl thePackage = new DatamodelMetadataPackageImpl();
		isInited = true;
		DatamodelBasicsPackage.eINSTANCE.eClass();
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(DatamodelMetadataPackage.eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		metadataTemplateEClass = createClass("MetadataTemplate", MetadataTemplate.class, false);
		metadataFieldEClass = createClass("MetadataField", MetadataField.class, false);
		metadataEClass = createClass("Metadata", Metadata.class, false);
	}

	private void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		attribute(metadataTemplateEClass, "id", ecore.getEString(), false);
		attribute(metadataTemplateEClass, "name", ecore.getEString(), false);
		reference(metadataTemplateEClass, "fields", metadataFieldEClass, true, true);
		attribute(metadataFieldEClass, "name", ecore.getEString(), false);
		attribute(metadataFieldEClass, "type", ecore.getEInt(), false);
		reference(metadataEClass, "field", metadataFieldEClass, false, false);
		reference(metadataEClass, "value", DatamodelBasicsPackage.eINSTANCE.getSettingValue(), false, true);
		attribute(metadataEClass, "default", ecore.getEBoolean(), false);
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

	public EClass getMetadataTemplate() {
		return metadataTemplateEClass;
	}

	public EClass getMetadataField() {
		return metadataFieldEClass;
	}

	public EClass getMetadata() {
		return metadataEClass;
	}

	public DatamodelMetadataFactory getDatamodelMetadataFactory() {
		return (DatamodelMetadataFactory) getEFactoryInstance();
	}
}
