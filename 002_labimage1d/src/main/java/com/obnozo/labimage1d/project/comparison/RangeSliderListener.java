/*
 * Rebuilds every project's display image on each slider move; refreshDisplayImages reads the
 * slider selection itself, so the event's content is not used.
 */
package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RangeSliderListener extends SelectionAdapter {
	final ProjectComparisonTab tab;

	RangeSliderListener(ProjectComparisonTab tab) {
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		tab.refreshDisplayImages();
	}
}
