package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.bands.SplineAreaFigure;
import com.obnozo.labimage1d.edit.handles.BendPointHandle;
import com.obnozo.labimage1d.edit.request.HandleLocationRequest;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

/**
 * Moves a bend point of a smile correction line; with the third modifier key a click removes an
 * inner bend point.
 */
public class LaneBendEditTracker extends HandleDragTracker {

	/** The request type of a move; blanked like the policy's request types. */
	public static final String commandName = "";

	/** The request type of a removal; blanked like the policy's request types. */
	public static final String requestType = "";

	/** The index of the bend point. */
	private final int index;

	public LaneBendEditTracker(BendPointHandle mouseHandler, GraphicalEditPart editPart, int index) {
		super(mouseHandler, editPart, commandName);
		this.index = index;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleLocationRequest();
	}

	@Override
	protected void prepareFinalRequest() {
		// Only inner points can be removed: with four points only indexes 1 and 2. The figure must
		// be a SplineAreaFigure here or the cast throws.
		if (getCurrentInput().isModKeyDown(SWT.MOD3) && index != 0
				&& index != ((SplineAreaFigure) editPart.getFigure()).getPolygonPoints().size() - 1) {
			// A removal sets its fields directly and skips updateSourceRequest.
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			request.setType(requestType);
			request.setResizing(true);
		}
		else {
			updateSourceRequest();
		}
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			// After release the tool is no longer dragging, so resizing is false during the drag
			// and true only on the request built at button up.
			request.setResizing(!isInState(STATE_DRAG_IN_PROGRESS));
		}
	}
}
