/*
 * Steps the owner's shared lane index forward by one, wrapping around, and shows that lane.
 */
package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the next lane button in ProjectComparisonAnalysisTab.
 *
 */
class NextChartListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;

	NextChartListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The last browsable lane wraps to the first: with three lanes, index 2 becomes 0.
		if (owner.currentIndex == owner.maxImageCount()-1) {
			owner.currentIndex = 0;
		} else {
			owner.currentIndex++;
		}
		owner.updateSelection(owner.currentIndex);
	}

}
