/*
 * Steps the owner's shared lane index back by one, wrapping around, and shows that lane.
 */
package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the previous lane button in ProjectComparisonAnalysisTab.
 *
 */
class PreviousChartListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;

	PreviousChartListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.currentIndex == 0) {
			// The first lane wraps to the last browsable one: with three lanes, index 0 becomes 2.
			owner.currentIndex = owner.maxImageCount()-1;
		} else {
			owner.currentIndex--;
		}
		owner.updateSelection(owner.currentIndex);
	}

}
