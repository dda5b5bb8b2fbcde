// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import org.eclipse.jface.viewers.Viewer;

/**
 * Sorter of the LabImage tables. By default it compares the rows' labels as the viewer shows them; the tables of the
 * parts override {@link #compare(Viewer, Object, Object)} with their own column logic.
 */
public class LITableSorter extends TableSorter {

	@SuppressWarnings("deprecation")
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = super.compare(viewer, e1, e2);
		return getDirection() == DESCENDING ? -result : result;
	}
}
