// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that manages the projects of one project type kept in the database: it lists them and deletes the checked
 * ones.
 */
public abstract class LIAbstractDialogManageProjects extends LIAbstractDialogSaveBounds {

	private static final int DELETE_ID = IDialogConstants.CLIENT_ID + 1;

	private LICompositeManageProjects projects;

	protected LIAbstractDialogManageProjects(Shell parentShell) {
		super(parentShell);
	}

	/** @return the project type the dialog manages */
	public abstract LIProjectType getProjectType();

	/** @return the prefix of the preferences that keep the column widths */
	public abstract String getTableColumnPropertiesPreferencePrefix();

	/** @return the name of the dialog-settings section of the dialog */
	protected String getSettingsSectionName() {
		return getDialogClassName();
	}

	@Override
	protected String getDialogSettingsKey() {
		return getSettingsSectionName();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.ManageProjects_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		projects = new LICompositeManageProjects(area, 0, getActivator());
		projects.setLayoutData(new GridData(GridData.FILL_BOTH));
		projects.setColumnPreferencePrefix(getTableColumnPropertiesPreferencePrefix());
		projects.setProjectType(getProjectType());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, DELETE_ID, Messages.ManageProjects_delete, false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == DELETE_ID) {
			deleteCheckedProjects();
		} else if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	private void deleteCheckedProjects() {
		Object[] checked = projects.getTreeviewer().getCheckedElements();
		if (checked.length == 0 || !MessageDialog.openQuestion(getShell(), Messages.ManageProjects_delete,
				Messages.ManageProjects_deleteQuestion + " (" + checked.length + ")")) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// the checked projects leave the viewer's session, so that the deleting session may take them
		projects.refresh();
		for (Object element : checked) {
			if (element instanceof Project) {
				LIPersistenceUtilityRegistry.getInstance()
						.getPersistenceUtility(LICompositeManageProjects.PERSISTENCE_UTILITY_ID).delete(element);
			}
		}
		projects.refresh();
	}
}
