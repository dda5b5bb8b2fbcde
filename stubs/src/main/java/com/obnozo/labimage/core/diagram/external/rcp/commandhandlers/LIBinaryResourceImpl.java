// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;

/**
 * An EMF resource in EMF's binary format, used to export and import areas. Objects are
 * referred to by their position in the resource, so the resource needs no ids.
 */
public class LIBinaryResourceImpl extends BinaryResourceImpl {

	public LIBinaryResourceImpl() {
		super();
	}
}
