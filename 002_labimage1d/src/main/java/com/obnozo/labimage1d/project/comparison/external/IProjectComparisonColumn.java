package com.obnozo.labimage1d.project.comparison.external;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A column of the project comparison tables.
 */
public interface IProjectComparisonColumn {

	/** The kinds of columns: the program's own, and those other plug-ins contribute. */
	enum TYPE {
		STANDARD, CUSTOM
	}

	/**
	 * @return the unique id, also the preference key of the width
	 */
	String getId();

	/**
	 * @return the full name, for the column settings
	 */
	String getName();

	/**
	 * @return the short name, for the column header
	 */
	String getShortName();

	/**
	 * @param element a row of the table
	 * @return the text of this column for the row
	 */
	String createText(Object element);

	/**
	 * @return the preference store holding the width and the visibility
	 */
	IPreferenceStore getPreferenceStore();

	/**
	 * @return the width of the column
	 */
	int getWidth();

	/**
	 * @param tableIds the ids of the tables this column belongs to
	 */
	void setTableIds(List<String> tableIds);

	/**
	 * @return the ids of the tables this column belongs to
	 */
	List<String> getTableIds();

	/**
	 * @return <code>true</code> if the column cannot be hidden
	 */
	boolean isAlwaysVisible();

	/**
	 * @return <code>true</code> if the column has settings that change its data
	 */
	boolean isColumnDataChangeable();

	/**
	 * @return <code>true</code> if the column is shown
	 */
	boolean isVisible();

	/**
	 * @param visible <code>true</code> to show the column
	 */
	void setVisible(boolean visible);

	/**
	 * Prepares the column before a table uses it.
	 */
	void initialize();

	/**
	 * @return the kind of column
	 */
	TYPE getType();

	/**
	 * Opens the settings of the column.
	 *
	 * @return <code>true</code> if the settings changed
	 */
	boolean changeSettings();
}
