// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The context menu of a LabImage diagram editor. It lays out GEF's standard menu groups,
 * into which subclasses put their actions; a group that is not there yet is added at the end
 * of the menu when something is put into it.
 */
public class LIDiagramEditorContextMenuProvider extends ContextMenuProvider {

	/**
	 * @param part the part (editor) whose menu this is
	 * @param viewer the viewer the menu is for
	 */
	public LIDiagramEditorContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(viewer);
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		GEFActionConstants.addStandardActionGroups(menu);
	}

	@Override
	public void appendToGroup(String groupName, IAction action) {
		ensureGroup(groupName);
		super.appendToGroup(groupName, action);
	}

	@Override
	public void appendToGroup(String groupName, IContributionItem item) {
		ensureGroup(groupName);
		super.appendToGroup(groupName, item);
	}

	private void ensureGroup(String groupName) {
		if (groupName != null && find(groupName) == null) {
			add(new Separator(groupName));
		}
	}
}
