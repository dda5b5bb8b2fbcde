// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the <b>datamodelMetadata</b> model for their classes.
 */
public class DatamodelMetadataFactoryImpl extends EFactoryImpl implements DatamodelMetadataFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelMetadataFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(DatamodelMetadataPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof DatamodelMetadataFactory) {
			return (DatamodelMetadataFactory) registered.getEFactoryInstance();
		}
		return new DatamodelMetadataFactoryImpl();
	}

	public DatamodelMetadataFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		DatamodelMetadataPackage thePackage = getDatamodelMetadataPackage();
		if (eClass == thePackage.getMetadataTemplate()) {
			return createMetadataTemplate();
		}
		if (eClass == thePackage.getMetadataField()) {
			return createMetadataField();
		}
		if (eClass == thePackage.getMetadata()) {
			return createMetadata();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public MetadataTemplate createMetadataTemplate() {
		return new MetadataTemplateImpl();
	}

	public MetadataField createMetadataField() {
		return new MetadataFieldImpl();
	}

	public Metadata createMetadata() {
		return new MetadataImpl();
	}

	public DatamodelMetadataPackage getDatamodelMetadataPackage() {
		return (DatamodelMetadataPackage) getEPackage();
	}
}
