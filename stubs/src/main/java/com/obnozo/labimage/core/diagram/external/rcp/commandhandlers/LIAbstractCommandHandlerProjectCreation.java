// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * Base of the handlers that create a project. {@link #execute(ExecutionEvent)} lets the
 * subclass create the project ({@link #createProject(ExecutionEvent)}), then writes the GLP
 * entries kept while it was made and one entry for the new project with the subclass's
 * comments ({@link #createGlpComments(Project)}). It returns the new project, or null.
 */
public abstract class LIAbstractCommandHandlerProjectCreation extends AbstractHandler {

	/** GLP message id of a project's creation. */
	public static final int GLP_MSG_PROJECT_CREATED = 11;

	private static final LILog LOGGER = new LILog(LIAbstractCommandHandlerProjectCreation.class);

	/** The logger of the project creation; GLP entries made before the project exists are kept in it. */
	public static LILog getLogger() {
		return LOGGER;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		LOGGER.clearPreGlpLogs();
		Project project = createProject(event);
		if (project == null) {
			LOGGER.clearPreGlpLogs();
			return null;
		}
		LILog.setProjectId(project.getId());
		LOGGER.flushPreGlpLogs(project.getId());
		List<String> comments = createGlpComments(project);
		LOGGER.glpAction(GLP_MSG_PROJECT_CREATED, LILogMessages.Log_GLP_Project, project.getName(), null,
				comments == null ? null : comments.toArray(new String[comments.size()]));
		return project;
	}

	/**
	 * Opens the wizard that makes a new project of the given type and returns the event that
	 * carries it. The stand-in has no project wizard: it returns null, as a cancelled wizard.
	 */
	protected ExecutionEvent openProjectWizard(String projectType) {
		return null;
	}

	/** Creates the project from the event's parameters, or returns null. */
	protected abstract Project createProject(ExecutionEvent event);

	/** The comments of the project's GLP creation entry. */
	protected abstract List<String> createGlpComments(Project project);
}
