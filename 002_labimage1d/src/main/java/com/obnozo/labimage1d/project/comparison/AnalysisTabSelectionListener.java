package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.external.ILIProjectComparison1DAnalysisTab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for updating an analysis tab when it is selected.
 *
 */
class AnalysisTabSelectionListener extends SelectionAdapter {

	final ProjectComparisonAnalysisTab owner;
	
	private final ILIProjectComparison1DAnalysisTab tab;


	/**
	 * Constructor.
	 *
	 * @param owner		the 1D comparison analysis tab
	 * @param tab		the analysis tab to update
	 */
	AnalysisTabSelectionListener(ProjectComparisonAnalysisTab owner, ILIProjectComparison1DAnalysisTab tab) {
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.item == owner.getItem()) {
			tab.update();
		}
	}
}
