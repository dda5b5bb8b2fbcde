// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodelMetadata</b> model for their classes.
 */
public class DatamodelMetadataFactoryImpl extends AbstractModelFactoryImpl implements DatamodelMetadataFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static DatamodelMetadataFactory init() {
		DatamodelMetadataFactory registered = getRegisteredFactory(DatamodelMetadataPackage.eNS_URI,
				DatamodelMetadataFactory.class);
		return registered != null ? registered : new DatamodelMetadataFactoryImpl();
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
		throw notAClassifier(eClass);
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
