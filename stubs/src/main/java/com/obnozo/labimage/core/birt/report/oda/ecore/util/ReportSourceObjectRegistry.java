// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.birt.report.oda.ecore.util;

/**
 * Tells the report data sources which project a report is run for: the handler that starts a report sets the project
 * id, the data source reads it while the report runs.
 */
public final class ReportSourceObjectRegistry {

	private static final ReportSourceObjectRegistry INSTANCE = new ReportSourceObjectRegistry();

	private volatile long currentProjectId = -1L;

	private ReportSourceObjectRegistry() {
	}

	/** @return the registry */
	public static ReportSourceObjectRegistry getInstance() {
		return INSTANCE;
	}

	/** @param projectId the id of the project the next report is run for */
	public void setCurrentProjectId(long projectId) {
		currentProjectId = projectId;
	}

	/** @return the id of the project the report is run for, -1 if none was set */
	public long getCurrentProjectId() {
		return currentProjectId;
	}
}
