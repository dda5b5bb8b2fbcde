/*
 * Extends the base column with a shared placeholder for cells that have no data; initialize and
 * getType just pass through to the base class.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage1d.project.comparison.base.AbstractComparisonColumn;

/**
 * The Class LIAbstractProjectComparisonColumn.
 */
public abstract class LIAbstractProjectComparisonColumn extends AbstractComparisonColumn {

	/** Default Value equals -. */
	public static final String NO_DATA = "-";
	
	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public IProjectComparisonColumn.TYPE getType() {
		return super.getType();
	}
}
