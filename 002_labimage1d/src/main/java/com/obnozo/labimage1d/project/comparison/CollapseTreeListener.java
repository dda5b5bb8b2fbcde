/*
 * Collapses every node of the owner's tree viewer when the collapse button is pressed.
 */
package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button collapsing the tree.
 *
 */
class CollapseTreeListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;

	CollapseTreeListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The owner sets treeViewer in createTabs before adding this listener.
		owner.treeViewer.collapseAll();
	}
}
