/*
 * Reacts to a column's settings button by letting the column edit its own settings. Only when
 * changeSettings reports a change does it announce this through the comparison dialog singleton,
 * with the registry as event source and null old and new values. Receivers therefore have to
 * re-read the column data themselves.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSettingsListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private final IProjectComparisonColumn column;
	
	private final static String columnSettingsProperty;

	static {
		// The property name is stored XOR-encoded
		int[] key = {108, 69, 72, 34, 121};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		columnSettingsProperty = new String(chars).intern();
	}
	
	ColumnSettingsListener(ProjectComparisonTab tab, 
			IProjectComparisonColumn column) {
		this.tab = tab;
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A false result sends no event at all.
		if (column.changeSettings()) {
			LIDialog1dProjectComparison.getInstance().firePropertyChange(
					new PropertyChangeEvent(LIDialog1dProjectComparison.getInstance().getRegistry(), columnSettingsProperty, 
							null, null));
		}
	}
}
