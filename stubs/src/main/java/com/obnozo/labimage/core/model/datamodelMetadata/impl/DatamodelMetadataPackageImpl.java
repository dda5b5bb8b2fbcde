// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodelMetadata</b> package with the Ecore API and registers it in the global package registry.
 */
public class DatamodelMetadataPackageImpl extends AbstractModelPackageImpl implements DatamodelMetadataPackage {

	private EClass metadataTemplateEClass;
	private EClass metadataFieldEClass;
	private EClass metadataEClass;

	private static boolean isInited = false;

	private DatamodelMetadataPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, DatamodelMetadataFactory.eINSTANCE);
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
		thePackage.build(DatamodelBasicsPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		metadataTemplateEClass = createClass("MetadataTemplate", MetadataTemplate.class, false);
		metadataFieldEClass = createClass("MetadataField", MetadataField.class, false);
		metadataEClass = createClass("Metadata", Metadata.class, false);
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		attribute(metadataTemplateEClass, "id", ecore.getEString(), false);
		attribute(metadataTemplateEClass, "name", ecore.getEString(), false);
		reference(metadataTemplateEClass, "fields", metadataFieldEClass, true, true);
		attribute(metadataFieldEClass, "name", ecore.getEString(), false);
		attribute(metadataFieldEClass, "type", ecore.getEInt(), false);
		reference(metadataEClass, "field", metadataFieldEClass, false, false);
		reference(metadataEClass, "value", DatamodelBasicsPackage.eINSTANCE.getSettingValue(), false, true);
		attribute(metadataEClass, "default", ecore.getEBoolean(), false);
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
