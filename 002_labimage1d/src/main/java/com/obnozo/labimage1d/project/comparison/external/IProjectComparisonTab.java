package com.obnozo.labimage1d.project.comparison.external;

import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The Interface IProjectComparisonTab.
 */
public interface IProjectComparisonTab extends IPropertyChangeListener {
	/**
	 * Creates the tab.
	 *
	 * @param parent the parent
	 * @return the tab item
	 */
	public TabItem createTab(TabFolder parent);
	
	/**
	 * Sets the id.
	 *
	 * @param id the id
	 */
	public void setId(String id);
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId();
	
	/**
	 * Sets the tables.
	 *
	 * @param tables the tables
	 */
	public void setTables(List<LIAbstractProjectComparisonTable> tables);
}
