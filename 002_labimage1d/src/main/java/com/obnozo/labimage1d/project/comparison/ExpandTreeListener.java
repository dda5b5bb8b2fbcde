/*
 * Expands every node of the owner's tree viewer when the expand button is pressed.
 */
package com.obnozo.labimage1d.project.comparison;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button expanding the tree.
 *
 */
class ExpandTreeListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;

	ExpandTreeListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The owner sets treeViewer in createTabs before adding this listener.
		owner.treeViewer.expandAll();
	}
}
