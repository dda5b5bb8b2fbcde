// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;

import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;

/**
 * The action-bar contributor of a LabImage editor class: it hands undo, redo, delete and
 * select all to the actions of the active editor, when that editor is of the class, and
 * shows the active tool's hint in the status line.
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

	/** Shows the active tool's hint ({@link LIToolStatuslineContributionItem}) in the status line. */
	@Override
	public void contributeToStatusLine(IStatusLineManager statusLineManager) {
		super.contributeToStatusLine(statusLineManager);
		if (statusLineManager.find(LIToolStatuslineContributionItem.getInstance().getId()) == null) {
			statusLineManager.add(LIToolStatuslineContributionItem.getInstance());
		}
	}

	@Override
	public void setActiveEditor(IEditorPart editor) {
		if (editor != null && getEditorClass() != null && !getEditorClass().isInstance(editor)) {
			return;
		}
		super.setActiveEditor(editor);
	}
}
