/*
 * Base for comparison tab contributions: id, tables, tab creation and property-change handling are
 * all passed straight to AbstractComparisonTab.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage1d.project.comparison.base.AbstractComparisonTab;

import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The Class LIAbstractProjectComparisonTab.
 */
public abstract class LIAbstractProjectComparisonTab extends AbstractComparisonTab {
	/**
	 * A single counter shared by all tabs, not per instance; the LIDialog1dProjectComparison
	 * constructor may increment it.
	 */
	public static int createCount = 0;
	@Override
	public String getId() {
		return super.getId();
	}

	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}

	@Override
	public TabItem createTab(TabFolder parent) {
		return super.createTab(parent);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		
	}
}
