// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The context menu of a LabImage diagram editor. It lays out GEF's standard menu groups,
 * into which subclasses put their actions.
 */
public class LIDiagramEditorContextMenuProvider extends ContextMenuProvider {

	private final IWorkbenchPart part;

	public LIDiagramEditorContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(viewer);
		this.part = part;
	}

	/** The part (editor) whose menu this is. */
	public IWorkbenchPart getPart() {
		return part;
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		GEFActionConstants.addStandardActionGroups(menu);
	}
}
