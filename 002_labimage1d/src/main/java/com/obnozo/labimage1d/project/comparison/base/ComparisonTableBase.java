package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;

/**
 * This class represents a table base which can be extended
 * to provide additional table types.
 */
public abstract class ComparisonTableBase {
	
	/**
	 * The id of the table
	 */
	private String tableId;
	
	/**
	 * A list of columns associated with this table
	 */
	private List<IProjectComparisonColumn> columns = new ArrayList<IProjectComparisonColumn>();
	
	/**
	 * The title of the table
	 */
	private String title;

	/**
	 * Return the name of this table
	 * @return a String containing the name
	 */
	public abstract String getName();
	
	/**
	 * @return the viewer associated with this table.
	 */
	public abstract ColumnViewer getViewer();
	
	/**
	 * Sets the id of the table
	 * @param tableId to set the table id
	 */
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	/**
	 * Gets the id of the table
	 * @return tableid
	 */
	public String getId() {
		return tableId;
	}

	/**
	 * Returns an array of columns defined on the table.
	 * @return list of columns which are in this table.
	 */
	public List<IProjectComparisonColumn> getColumns() {
		return columns;
	}

	/**
	 * Set the columns available for this table.
	 * @param columns to set on the table
	 */
	public void setColumns(List<IProjectComparisonColumn> columns) {
		this.columns = columns;
	}
	
	/**
	 * Get the title of the {@link ComparisonTableBase}.
	 * @return a String representing the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of the table
	 * @param title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
