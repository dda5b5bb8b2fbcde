// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter of a property-section table: it sorts by one column; choosing the same column again reverses the direction.
 * Direction 0 is ascending, 1 descending; subclasses compare the rows and honour {@link #getDirection()}.
 */
@SuppressWarnings("deprecation")
public class TableSorter extends ViewerSorter {

	/** Ascending order. */
	public static final int ASCENDING = 0;
	/** Descending order. */
	public static final int DESCENDING = 1;

	private String column;
	private int direction = ASCENDING;

	/**
	 * Sorts by the given column; the same column again reverses the direction, another column starts ascending.
	 *
	 * @param column the column id
	 */
	public void setColumn(String column) {
		if (column != null && column.equals(this.column)) {
			direction = 1 - direction;
		} else {
			this.column = column;
			direction = ASCENDING;
		}
	}

	/** @return the id of the column sorted by */
	public String getColumn() {
		return column;
	}

	/** @return {@link #ASCENDING} or {@link #DESCENDING} */
	public int getDirection() {
		return direction;
	}

	/** @param direction {@link #ASCENDING} or {@link #DESCENDING} */
	public void setDirection(int direction) {
		this.direction = direction == DESCENDING ? DESCENDING : ASCENDING;
	}
}
