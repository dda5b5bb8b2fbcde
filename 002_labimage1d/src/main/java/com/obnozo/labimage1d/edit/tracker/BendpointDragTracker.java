package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.handles.BendPointHandle2;
import com.obnozo.labimage1d.edit.request.LocationIndexRequest;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

/**
 * Moves a pair of lane bend points (a point of the west border and its mirror on the east border);
 * with the third modifier key a click removes the pair.
 */
public class BendpointDragTracker extends HandleDragTracker {

	/** The request type of a move; blanked like the policy's request types. */
	public static final String commandName = "";

	/** The request type of a removal; blanked like the policy's request types. */
	public static final String requestType = "";

	/** The index of the west point. */
	private final int startIndex;

	/** The index of the east point. */
	private final int endIndex;

	/**
	 * @param offset the lane width at the pair; the handle's locator uses it, the move keeps it
	 */
	public BendpointDragTracker(BendPointHandle2 mouseHandler, GraphicalEditPart editPart, int startIndex, int endIndex,
			int offset) {
		// The superclass returns this as the command name.
		super(mouseHandler, editPart, commandName);
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	protected Request createSourceRequest() {
		return new LocationIndexRequest();
	}

	@Override
	protected void prepareFinalRequest() {
		updateSourceRequest();
		LocationIndexRequest request = (LocationIndexRequest) getSourceRequest();
		// The modifier is read only on release, so the drag feedback always shows a move and only
		// the executed request becomes a removal.
		if (getCurrentInput().isModKeyDown(SWT.MOD3)) {
			request.setType(requestType);
		}
		// Set after updateSourceRequest, which resets snapping to false, so only the final request
		// snaps.
		request.setSnapping(true);
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		// Other figures leave the request as the superclass filled it.
		if (editPart.getFigure() instanceof NodeFigure) {
			LocationIndexRequest request = (LocationIndexRequest) getSourceRequest();
			request.setIndex(startIndex);
			// The east index travels in the count field.
			request.setCount(endIndex);
			request.setLocation(getLocation());
			request.setSnapping(false);
		}
	}
}
