// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

/**
 * Rights of the user: GLP mode, read-only projects and authorisations.
 * <p>
 * GLP mode is off unless the Java system property {@link #GLP_PROPERTY} is "true" at start.
 * A project is read-only when it has been approved or deactivated. The stand-in has no user
 * administration: outside GLP mode the user holds every right, in GLP mode (which needs
 * one) none.
 */
public final class LIRightManager {

	/** The right to administer (e.g. to start a validation). */
	public static final int RIGHT_ADMIN = 1;

	/** System property that switches GLP mode on. */
	public static final String GLP_PROPERTY = LIRightManager.class.getPackageName() + ".glp"; //$NON-NLS-1$

	private static final LIRightManager INSTANCE = new LIRightManager();

	private final boolean glpEnabled;

	private LIRightManager() {
		glpEnabled = Boolean.getBoolean(GLP_PROPERTY);
	}

	public static LIRightManager getInstance() {
		return INSTANCE;
	}

	public boolean isGlpEnabled() {
		return glpEnabled;
	}

	/** Whether the project of the last active editor is read-only (false without an editor). */
	public boolean isProjectReadOnly() {
		return isProjectReadOnly(LIEditorUtil.getLastEditor());
	}

	/** Whether the project of the given editor is read-only (false without an editor). */
	public boolean isProjectReadOnly(ILIEditor editor) {
		return editor != null && isProjectReadOnly(editor.getProject());
	}

	/** Whether the project is read-only: approved or deactivated. */
	private static boolean isProjectReadOnly(Project project) {
		if (project == null) {
			return false;
		}
		ProjectStatus status = project.getStatus();
		return status == ProjectStatus.APPROVED || status == ProjectStatus.INAKTIV;
	}

	/** Whether the user holds the given right. */
	public boolean isAuthorized(int right) {
		return !glpEnabled;
	}
}
