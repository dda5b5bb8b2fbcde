/*
 * Drags a band area in a GEF diagram. On each mouse move inside the allowed region, it refreshes
 * an EditPartLocationRequest and asks each edit part in the operation set for a command. On mouse
 * release it runs that command, but only when the workflow selection state reports labels[0] as
 * active. If the model's Band1dArea reports isMwMarker, no command is built.
 * BandValueEditTracker.skipChecks changes when the request is marked constrained.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.request.EditPartLocationRequest;

import datamodel1d.Band1dArea;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;

public class AreaMoveTracker extends SimpleDragTracker {

	private final GraphicalEditPart editPart;
	
	public static final String commandName = decode("");
	
	private final BandHandle hoverTracker;
	
	private static final String[] labels = { decode(""), decode("") };

	/**
	 * XOR-decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five, so position 5 reuses the key of position 0,
			// position 6 that of position 1, and so on.
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public AreaMoveTracker(BandHandle hoverTracker, GraphicalEditPart cp) {
		this.hoverTracker = hoverTracker;
		this.editPart = cp;
	}

	@Override
	protected boolean handleDragInProgress() {
		// Outside the allowed region the previous command stays current and the drag goes on
		// without updating the request.
		if (!isInsideBounds())
			return true;
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	/**
	 * Returns false for an unselected part. With MOD1 held, the point must fall inside the part's
	 * own figure; otherwise it must fall inside the parent's figure, and a missing parent counts
	 * as outside.
	 */
	private boolean isInsideBounds() {
		// The copy is converted into the figure's relative coordinates, so the point that
		// getLocation returns is left unchanged.
		Point currentPoint = getLocation().getCopy();
		editPart.getFigure().translateToRelative(currentPoint);
		if (editPart.getSelected() == EditPart.SELECTED_NONE)
			return false;
		if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
			if (!editPart.getFigure().containsPoint(currentPoint))
				return false;
		} else if (editPart.getParent() == null
				|| !((GraphicalEditPart) editPart.getParent()).getFigure()
						.containsPoint(currentPoint)) {
			return false;
		}
		return true;
	}

	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new EditPartLocationRequest(editPart);
	}

	@Override
	protected Command getCommand() {
		// The model must be a GMF Node whose element is a Band1dArea; any other model makes these
		// casts throw ClassCastException.
		Node v = (Node) editPart.getModel();
		Band1dArea area = (Band1dArea) v.getElement();
		if (area.isMwMarker()) {
			return null;
		}
		List operationSet = getOperationSet();

		CompoundCommand result = new CompoundCommand();
		result.setDebugLabel(labels[1]);
		// with the flag set, the first entry (if any) is added before the size is checked
		boolean addFirst = BandValueEditTracker.skipChecks && !operationSet.isEmpty();
		for (int i = 0; addFirst || i < operationSet.size(); i++) {
			addFirst = false;
			result.add(((EditPart) operationSet.get(i))
					.getCommand(getSourceRequest()));
		}
		// unwrap returns the only command itself when exactly one was added, an unexecutable
		// command when none were added, and the compound otherwise.
		return result.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		// The superclass release handling, the hover reset and the execution all run only while
		// labels[0] is active; the method returns true in every case.
		if (LIWorkflowSelectionState.getInstance().isActivated(labels[0])) {
			super.handleButtonUp(button);
			// The hover state is cleared before the bounds check, so it is reset even when the
			// drop point is rejected.
			hoverTracker.mouseExited(null);

			if (!isInsideBounds()) {
				return true;
			}
			updateSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		}
		return true;
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		// Only NodeFigure-backed parts receive the location and flags; others keep only what the
		// superclass update set.
		if (editPart.getFigure() instanceof NodeFigure) {
			EditPartLocationRequest request = (EditPartLocationRequest) getSourceRequest();
			request.setLocation(getLocation());
			request
					.setFromCenter(!getCurrentInput()
							.isModKeyDown(SWT.MOD1));
			// During a drag the request is unconstrained. It becomes constrained outside that
			// state, for example after the release has ended the drag, or during a drag when
			// skipChecks is true.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setConstrained(false);
				if (!BandValueEditTracker.skipChecks) {
					return;
				}
			}
			request
					.setConstrained(true);
		}
	}

}
