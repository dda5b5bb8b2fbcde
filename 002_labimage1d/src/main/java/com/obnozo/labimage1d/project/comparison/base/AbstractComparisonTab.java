/*
 * Base for a comparison tab. createTab adds a plain TabItem to the given folder, titled by the
 * subclass's getTabTitle. The id and the list of tables are plain state that callers set.
 * propertyChange ignores every event here, so a subclass overrides it to react to events the
 * dialog fires.
 */
package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class AbstractComparisonTab implements IProjectComparisonTab {

	/**
	 * Stays null until setId is called, and getId returns it as it is.
	 */
	private String tabId;
	
	/**
	 * An array of tables which will eventually fill this tab
	 */
	private List<LIAbstractProjectComparisonTable> tables = new ArrayList<LIAbstractProjectComparisonTable>();

	/*
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#createTab(org.eclipse.swt.widgets.TabFolder)
	 */
	@Override
	public TabItem createTab(TabFolder tabFolder) {
		// No control is set on the item here, so the tab shows no content until a subclass or
		// caller assigns one to the returned item.
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(getTabTitle());
		
		return item;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		/*do nothing by default*/
	}
	
	/**
	 * createTab passes this straight to TabItem.setText, which in SWT rejects null, so it must
	 * return a real string.
	 */
	public abstract String getTabTitle();

	/*
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#getId()
	 */
	@Override
	public String getId() {
		return tabId;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#setTables(java.util.List)
	 */
	@Override
	public void setTables(List<LIAbstractProjectComparisonTable> tables) {
		// Stores the caller's list itself, not a copy, so later changes made through either
		// reference are shared.
		this.tables = tables;
	}

	/**
	 * @return the tables of this tab
	 */
	public List<LIAbstractProjectComparisonTable> getTables() {
		return tables;
	}

	/*
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab#setId(java.lang.String)
	 */
	@Override
	public void setId(String id) {
		this.tabId = id;
	}
	
	/**
	 * Public, static and mutable, so one value is shared by every tab instance.
	 */
	public static boolean enabled = false;
}
