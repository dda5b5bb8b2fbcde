// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Base of the workflow tools that create diagram elements of one element type. Like
 * {@link LIAbstractWorkflowSelectionTool} it registers as the project's active workflow tool,
 * shows its hint and ignores the mouse while not enabled; it creates only when
 * {@link #canCreateElement()} allows it.
 */
public abstract class LIAbstractWorkflowCreationTool extends CreationTool implements ILIWorkflowTool {

	private Long projectId;

	protected LIAbstractWorkflowCreationTool(IElementType elementType) {
		super(elementType);
	}

	@Override
	public abstract boolean isEnabled();

	@Override
	public abstract String getKey();

	@Override
	public abstract String getStatusBarMessage();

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

	/**
	 * @return whether releasing the button creates an element: there is a target and its
	 *         command for the creation request can be executed
	 */
	protected boolean canCreateElement() {
		if (!isEnabled() || getTargetEditPart() == null) {
			return false;
		}
		Command command = getCurrentCommand();
		return command != null && command.canExecute();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			eraseTargetFeedback();
			unlockTargetEditPart();
			if (canCreateElement()) {
				performCreation(button);
			}
		}
		setState(STATE_TERMINAL);
		handleFinished();
		return true;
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
}
