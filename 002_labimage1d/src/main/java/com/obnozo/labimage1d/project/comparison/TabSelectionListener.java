package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for when the tab is selected. It waits for the image loading to finish before updating the selection.
 *
 */
class TabSelectionListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;

	TabSelectionListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.item == owner.getItem() && owner.needsReload) {
			if (owner.loadThread != null && owner.loadThread.isAlive()) {
				try {
					owner.loadThread.join();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (owner.hasAllData()) {
				owner.updateSelection(owner.currentIndex);
			}
		}
	}
}
