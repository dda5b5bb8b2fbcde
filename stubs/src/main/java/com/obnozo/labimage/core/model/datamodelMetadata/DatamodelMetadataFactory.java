// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodelMetadata</b> model.
 */
public interface DatamodelMetadataFactory extends EFactory {
	DatamodelMetadataFactory eINSTANCE = com.obnozo.labimage.core.model.datamodelMetadata.impl.DatamodelMetadataFactoryImpl.init();

	MetadataTemplate createMetadataTemplate();

	MetadataField createMetadataField();

	Metadata createMetadata();

	DatamodelMetadataPackage getDatamodelMetadataPackage();
}
