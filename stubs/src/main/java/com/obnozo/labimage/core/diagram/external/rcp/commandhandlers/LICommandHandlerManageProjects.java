// Stand-in for the host platform (com.obnozo.labimage.core): opens the manage-projects dialog of a project type.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * Opens the dialog that manages the stored projects of the current project type: the type of the
 * project of the last active LabImage editor, or, without one, the first registered type that has a
 * manage dialog ({@link LIProjectTypeRegistry}, attribute "manageDialog"). Returns the dialog.
 */
public class LICommandHandlerManageProjects extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		LIProjectType type = LIProjectTypeRegistry.getInstance().getManageableType(getCurrentTypeName());
		if (type == null) {
			throw new ExecutionException("no project type has a manage-projects dialog"); //$NON-NLS-1$
		}
		Shell shell = HandlerUtil.getActiveShell(event);
		LIAbstractDialogManageProjects dialog;
		try {
			dialog = type.createManageDialog(shell);
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		dialog.open();
		return dialog;
	}

	/** @return the type of the project of the last active editor, or null */
	private static String getCurrentTypeName() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		return editor == null || editor.getProject() == null ? null : editor.getProject().getType();
	}
}
