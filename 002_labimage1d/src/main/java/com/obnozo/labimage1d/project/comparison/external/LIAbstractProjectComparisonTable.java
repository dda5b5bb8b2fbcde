/*
 * Base for comparison tables contributed through the registry, which sets their title, id and
 * columns; getColumns and getId pass through to ComparisonTableBase.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage1d.project.comparison.base.ComparisonTableBase;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class LIAbstractProjectComparisonTable.
 */
public abstract class LIAbstractProjectComparisonTable extends
		ComparisonTableBase {

	@Override
	public List<IProjectComparisonColumn> getColumns() {
		return super.getColumns();
	}

	@Override
	public abstract ColumnViewer getViewer();

	@Override
	public abstract String getName();

	/**
	 * Has no base method to override, so it is new abstract API: subclasses build their viewer
	 * inside the given parent.
	 */
	public abstract ColumnViewer createColumnViewer(Composite parent);

	@Override
	public String getId() {
		return super.getId();
	}

}
