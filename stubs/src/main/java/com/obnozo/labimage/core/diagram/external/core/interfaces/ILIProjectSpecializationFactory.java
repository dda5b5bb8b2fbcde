// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.interfaces;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/** Makes the project object of a project type (a subclass of the model's Project). */
public interface ILIProjectSpecializationFactory {

	/** A new, empty project of the type. */
	Project createNewSpecialProjectInstance();
}
