/*
 * Contract for a 1D project-comparison tab that is built into an SWT TabFolder, refreshed,
 * exported and returned as its TabItem.
 */
package com.obnozo.labimage1d.external;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public interface ILIProjectComparison1DAnalysisTab {

	public void createTabItem(TabFolder tabFolder);
	public void update();
	public void export();
	public TabItem getTab();

}
