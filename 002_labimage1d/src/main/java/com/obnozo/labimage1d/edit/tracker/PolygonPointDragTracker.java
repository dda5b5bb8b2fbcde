package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.handles.ResizeHandle;
import com.obnozo.labimage1d.edit.request.HandleRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.SWT;

/**
 * Moves a lane border from one of its resize handles. The request carries the horizontal movement
 * since the last update, in figure coordinates; the first modifier key resizes symmetrically.
 */
public class PolygonPointDragTracker extends HandleDragTracker {

	/** The request type; blanked like the policy's request types. */
	public static final String commandName = "";

	/** The handle direction, {@link org.eclipse.draw2d.PositionConstants}. */
	private final int position;

	/** The last location, in figure coordinates. */
	private Point lastLocation;

	public PolygonPointDragTracker(ResizeHandle mouseHandler, GraphicalEditPart editPart, int position) {
		super(mouseHandler, editPart, commandName);
		this.position = position;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleRequest();
	}

	@Override
	protected boolean handleDragStarted() {
		// The start location is copied so translating it leaves the tool's own point unchanged.
		lastLocation = getStartLocation().getCopy();
		editPart.getFigure().translateToRelative(lastLocation);
		return super.handleDragStarted();
	}

	@Override
	protected void prepareFinalRequest() {
		updateSourceRequest();
		((HandleRequest) getSourceRequest()).setResizing(true);
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		HandleRequest request = (HandleRequest) getSourceRequest();
		Point location = getLocation().getCopy();
		editPart.getFigure().translateToRelative(location);
		// Only when an update comes before the drag starts; the first delta is then zero.
		if (lastLocation == null) {
			lastLocation = location;
		}
		request.setHandleIndex(position);
		// Horizontal delta only. For example, last x 100 and current x 112 give (12, 0).
		request.setLocation(new Point(location.x - lastLocation.x, 0));
		// The snapping flag carries the first modifier key, the symmetric resize.
		request.setSnapping(getCurrentInput().isModKeyDown(SWT.MOD1));
		request.setResizing(false);
		// Each request holds the movement since the previous one, so its receiver has to add the
		// deltas up.
		lastLocation = location;
	}
}
