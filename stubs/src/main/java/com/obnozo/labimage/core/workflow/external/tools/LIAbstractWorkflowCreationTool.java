// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Base of the workflow tools that create diagram elements of one element type. Like
 * {@link LIAbstractWorkflowSelectionTool} it registers as the project's active workflow tool,
 * shows its hint and ignores the mouse while not enabled; it creates only when
 * {@link #canCreateElement()} allows it. A subclass may hand a press over to a drag tracker
 * (e.g. of a handle under the mouse, {@link #setDragTracker}); the tracker then gets the mouse
 * until the button is released, and nothing is created. While {@link #antiScroll} is set the
 * viewer neither scrolls automatically nor reveals what was created.
 */
public abstract class LIAbstractWorkflowCreationTool extends CreationTool implements ILIWorkflowTool {

	/** While true, creating does not scroll the viewer. */
	protected boolean antiScroll;

	private Long projectId;
	private DragTracker dragTracker;

	protected LIAbstractWorkflowCreationTool() {
		super();
	}

	protected LIAbstractWorkflowCreationTool(IElementType elementType) {
		super(elementType);
	}

	@Override
	public void activate() {
		super.activate();
		projectId = LIWorkflowToolSupport.activated(this, getDomain());
	}

	@Override
	public void deactivate() {
		setDragTracker(null);
		LIWorkflowToolSupport.deactivated(this, projectId);
		projectId = null;
		super.deactivate();
	}

	// ---- drag tracker --------------------------------------------------------------------

	/** @return the drag tracker the mouse is handed to, or null */
	protected DragTracker getDragTracker() {
		return dragTracker;
	}

	/** Hands the mouse to a drag tracker (null: takes it back). */
	protected void setDragTracker(DragTracker tracker) {
		if (tracker == dragTracker) {
			return;
		}
		if (dragTracker != null) {
			dragTracker.deactivate();
		}
		dragTracker = tracker;
		if (tracker != null) {
			tracker.setEditDomain(getDomain());
			tracker.activate();
			tracker.setViewer(getCurrentViewer());
		}
	}

	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer) {
		if (!isEnabled()) {
			return;
		}
		super.mouseDown(me, viewer);
		if (dragTracker != null) {
			dragTracker.mouseDown(me, viewer);
		}
	}

	@Override
	public void mouseDrag(MouseEvent me, EditPartViewer viewer) {
		if (dragTracker != null) {
			dragTracker.mouseDrag(me, viewer);
		}
		super.mouseDrag(me, viewer);
	}

	@Override
	public void mouseMove(MouseEvent me, EditPartViewer viewer) {
		if (dragTracker != null) {
			dragTracker.mouseMove(me, viewer);
		}
		super.mouseMove(me, viewer);
	}

	@Override
	public void mouseUp(MouseEvent me, EditPartViewer viewer) {
		if (dragTracker != null) {
			dragTracker.mouseUp(me, viewer);
		}
		if (isEnabled()) {
			super.mouseUp(me, viewer);
		}
	}

	// ---- creating ------------------------------------------------------------------------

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
		if (dragTracker != null) {
			setDragTracker(null);
			eraseTargetFeedback();
			unlockTargetEditPart();
		} else if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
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
	protected void selectAddedObject(EditPartViewer viewer, Collection objects) {
		if (!antiScroll) {
			super.selectAddedObject(viewer, objects);
			return;
		}
		if (viewer == null || objects == null) {
			return;
		}
		List<EditPart> parts = new ArrayList<EditPart>();
		for (Object object : objects) {
			Object view = object instanceof IAdaptable ? ((IAdaptable) object).getAdapter(View.class) : null;
			Object part = view == null ? null : viewer.getEditPartRegistry().get(view);
			if (part instanceof EditPart && ((EditPart) part).isSelectable()) {
				parts.add((EditPart) part);
			}
		}
		if (!parts.isEmpty()) {
			viewer.setSelection(new StructuredSelection(parts));
		}
	}

	@Override
	protected void doAutoexpose() {
		if (!antiScroll) {
			super.doAutoexpose();
		}
	}

	@Override
	protected Cursor calculateCursor() {
		if (!isEnabled()) {
			return getDisabledCursor();
		}
		return super.calculateCursor();
	}
}
