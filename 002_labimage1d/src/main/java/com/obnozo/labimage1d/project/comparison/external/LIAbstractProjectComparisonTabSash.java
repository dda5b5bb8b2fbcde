/*
 * Base for sash-based comparison tabs: tab creation, the tab item, tables and id are each passed
 * unchanged to SashComparisonTab, so subclasses inherit its layout behaviour as is.
 */
package com.obnozo.labimage1d.project.comparison.external;

import com.obnozo.labimage1d.project.comparison.base.SashComparisonTab;

import java.util.List;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The Class LIAbstractProjectComparisonTabSash.
 */
public abstract class LIAbstractProjectComparisonTabSash extends SashComparisonTab {

	@Override
	public TabItem createTab(TabFolder parent) {
		return super.createTab(parent);
	}

	@Override
	public TabItem getItem() {
		return super.getItem();
	}

	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}

	@Override
	public String getId() {
		return super.getId();
	}
}
