// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The action-bar contributor of a LabImage editor class: it hands undo, redo, delete and
 * select all to the actions of the active editor, when that editor is of the class.
 */
public abstract class LIAbstractLabImageActionBarContributor extends ActionBarContributor {

	/** The class of the editors served. */
	protected abstract Class<?> getEditorClass();

	/** The id of the editors served. */
	protected abstract String getEditorId();

	@Override
	protected void buildActions() {
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
	}

	@Override
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
	}

	@Override
	public void setActiveEditor(IEditorPart editor) {
		if (editor != null && getEditorClass() != null && !getEditorClass().isInstance(editor)) {
			return;
		}
		super.setActiveEditor(editor);
	}
}
