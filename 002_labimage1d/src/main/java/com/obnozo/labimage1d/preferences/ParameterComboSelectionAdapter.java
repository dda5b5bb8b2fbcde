package com.obnozo.labimage1d.preferences;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.e4.ui.internal.workbench.Parameter;

/**
 * Stores the index of the value selected in a parameter combo.
 */
class ParameterComboSelectionAdapter extends SelectionAdapter {

	/**
	 * The parent
	 */
	final WorkflowPreferencePage page;

	/**
	 * The tree item
	 */
	private final TreeItem item;

	/**
	 * Instantiates a new parameter combo selection adapter.
	 * 
	 * @param page
	 *            the parent page
	 * @param item
	 *            the item
	 */
	ParameterComboSelectionAdapter(WorkflowPreferencePage page, TreeItem item) {
		super();
		this.page = page;
		this.item = item;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() instanceof Combo && ((Combo) e.getSource()).getData() instanceof IParameter) {
			Combo combo = (Combo) e.getSource();
			String selectedValue = combo.getItems()[combo.getSelectionIndex()];
			String[] valueStrings = page.getValueStrings((Parameter) item.getData());
			for (int i = 0; i < valueStrings.length; i++) {
				if (valueStrings[i].equals(selectedValue)) {
					page.getPreferenceStore().setValue(((IParameter) combo.getData()).getId(), i);
					page.treeViewer.refresh();
					break;
				}
			}
		}
	}
}
