/*
 * Concrete registry type used by the 1D comparison dialog. Every getter only delegates to
 * ProjectComparisonRegistryBase, so all loading and wiring of contributions happens in the base
 * constructor when this class is created, and the getters hand back the base's own collections
 * rather than copies.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.project.comparison.base.ProjectComparisonRegistryBase;

import java.util.List;
import java.util.Map;

/**
 * The Class LIProjectComparisonRegistry.
 */
public class LIProjectComparisonRegistry extends ProjectComparisonRegistryBase {

	@Override
	public List<IProjectComparisonColumn> getComparisonColumns() {
		return super.getComparisonColumns();
	}

	@Override
	public List<LIAbstractProjectComparisonTable> getComparisonTables() {
		return super.getComparisonTables();
	}

	@Override
	public List<IProjectComparisonTab> getComparisonTabs() {
		return super.getComparisonTabs();
	}

	@Override
	public List<Project> getProjects() {
		return super.getProjects();
	}

	@Override
	public Map<String, List<ILIProjectComparisonTableExporter>> getProjectComparisonTableExporters() {
		return super.getProjectComparisonTableExporters();
	}

	@Override
	public List<IProjectComparisonError> getComparisonErrors() {
		return super.getComparisonErrors();
	}
}
