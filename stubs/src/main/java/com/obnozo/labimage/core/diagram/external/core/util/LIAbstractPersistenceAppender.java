// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.util;

import org.eclipse.core.runtime.IProgressMonitor;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * An extension that takes part in saving projects: it may veto the save and is told before
 * a project is saved or closed. By default it has no objection and does nothing.
 */
public abstract class LIAbstractPersistenceAppender {

	/** Whether the project may be saved. */
	public boolean canSaveProject(Project project) {
		return true;
	}

	/** Called before the project is saved. */
	public void beforeSave(Project project) {
	}

	/** Called before the project is closed (also when a save was refused). */
	public void beforeClose(Project project, IProgressMonitor monitor) {
	}
}
