// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Base of the workflow tools that act on existing diagram elements (mark, remove, set values).
 * The tool registers itself as the project's active workflow tool, shows its status-line hint
 * while active, and ignores mouse buttons while it is not enabled; the subclass does the work in
 * the GEF event hooks.
 */
public abstract class LIAbstractWorkflowSelectionTool extends SelectionTool implements ILIWorkflowTool {

	private Long projectId;

	@Override
	public void activate() {
		super.activate();
		projectId = LIWorkflowToolSupport.activated(this, getDomain());
	}

	@Override
	public void deactivate() {
		LIWorkflowToolSupport.deactivated(this, projectId);
		projectId = null;
		super.deactivate();
	}

	@Override
	protected Cursor calculateCursor() {
		if (!isEnabled()) {
			return getDisabledCursor();
		}
		return super.calculateCursor();
	}

	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer) {
		if (isEnabled()) {
			super.mouseDown(me, viewer);
		}
	}

	@Override
	public void mouseUp(MouseEvent me, EditPartViewer viewer) {
		if (isEnabled()) {
			super.mouseUp(me, viewer);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent me, EditPartViewer viewer) {
		if (isEnabled()) {
			super.mouseDoubleClick(me, viewer);
		}
	}
}
