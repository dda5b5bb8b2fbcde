/*
 * Keeps the tab's projectSelected map in step with a project's check button. Each click stores the
 * button state for that project and then fires a property change whose source is the whole map.
 * Receivers therefore read the selection of every project at once, not just the changed one.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ProjectSelectionListener extends SelectionAdapter {
	final ProjectComparisonTab tab;
	private final Project project;
	
	private final static String selectionProperty;

	static {
		// The property name is stored XOR-encoded
		int[] key = {37, 14, 59, 92, 29};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		selectionProperty = new String(chars).intern();
	}

	ProjectSelectionListener(ProjectComparisonTab tab, Project project) {
		this.tab = tab;
		this.project = project;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		tab.projectSelected.put(project, ((Button)e.widget).getSelection()); 
		LIDialog1dProjectComparison.getInstance().firePropertyChange(
				new PropertyChangeEvent(tab.projectSelected, selectionProperty, null, null));
		// SelectionAdapter's own widgetSelected is empty, so this call adds no behavior.
		super.widgetSelected(e);
	}
}
