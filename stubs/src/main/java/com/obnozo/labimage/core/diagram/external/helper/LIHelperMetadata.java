// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.helper;

import org.eclipse.emf.ecore.EObject;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/** Metadata helpers. */
public final class LIHelperMetadata {

	private LIHelperMetadata() {
	}

	/** The project that contains the object (directly or further up), or null. */
	public static EObject getProject(EObject object) {
		EObject current = object;
		while (current != null && !(current instanceof Project)) {
			current = current.eContainer();
		}
		return current;
	}
}
