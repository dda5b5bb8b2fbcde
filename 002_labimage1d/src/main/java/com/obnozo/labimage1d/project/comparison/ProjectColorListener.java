/*
 * Lets the user recolor one project by releasing the mouse on its color label. The chosen RGB goes
 * into the shared ProjectColors singleton. Then a property change with the project as source and
 * the RGB as new value is fired through the comparison dialog singleton. Unlike
 * ColorPreferenceListener it neither repaints the label nor rebuilds images itself, and leaves
 * that to whoever handles the event.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

class ProjectColorListener extends MouseAdapter {
	final ProjectComparisonTab tab;
	private final Project project;
	
	private final static String projectColorProperty;

	static {
		// The property name is stored XOR-encoded
		int[] key = {127, 124, 90, 14, 105};
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		projectColorProperty = new String(chars).intern();
	}

	ProjectColorListener(ProjectComparisonTab tab, Project project) {
		this.tab = tab;
		this.project = project;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		ColorDialog colorDialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		colorDialog.setText(Messages.ProjectComparisonTabOverlay_2);
		RGB chosenColor = colorDialog.open();
		// A cancelled dialog returns null and leaves the project color and all listeners
		// untouched.
		if (chosenColor == null) {
			return;
		} else {
			ProjectColors.getInstance().setColor(project, chosenColor);
			// Propagate info about color change
			LIDialog1dProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(project, 
					projectColorProperty, null, chosenColor));
		}
	}
}
