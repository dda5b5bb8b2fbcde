/*
 * Ties a column's check button to that column's visibility. Each selection change copies the
 * button state into the column and then fires a property change through the comparison dialog
 * singleton. The event carries the registry's project list as source and no old or new value, so
 * receivers learn only that visibility changed and must ask the columns for their state.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ColumnVisibilityListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private final IProjectComparisonColumn column;

	private final static String columnVisibilityProperty;

	static {
		// The property name is stored XOR-encoded
		int[] key = {13, 60, 2, 6, 97};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		columnVisibilityProperty = new String(chars).intern();
	}
	
	ColumnVisibilityListener(ProjectComparisonTab tab, 
			IProjectComparisonColumn column) {
		this.tab = tab;
		this.column = column;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		column.setVisible(((Button) e.widget).getSelection());
		LIDialog1dProjectComparison.getInstance().firePropertyChange(
				new PropertyChangeEvent(LIDialog1dProjectComparison.getInstance().getRegistry().getProjects(), 
						columnVisibilityProperty, null, null));
	}
};
