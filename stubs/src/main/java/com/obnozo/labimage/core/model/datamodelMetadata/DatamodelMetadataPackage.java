// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelMetadata;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the <b>datamodelMetadata</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface DatamodelMetadataPackage extends EPackage {
	String eNAME = "datamodelMetadata";

	String eNS_URI = "http:///com/obnozo/labimage/core/model/datamodelMetadata.ecore";

	String eNS_PREFIX = "datamodelMetadata";

	DatamodelMetadataPackage eINSTANCE = com.obnozo.labimage.core.model.datamodelMetadata.impl.DatamodelMetadataPackageImpl.init();

	EClass getMetadataTemplate();

	EClass getMetadataField();

	EClass getMetadata();

	DatamodelMetadataFactory getDatamodelMetadataFactory();
}
