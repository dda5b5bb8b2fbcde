// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.parametervalues.tools;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerRotateImage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.tools.AbstractTool;

/**
 * Tool that draws a line over the image: the line's angle to the horizontal is the rotation angle. On release,
 * {@link #performCreation(int)} rotates the image by that angle so that the drawn line becomes horizontal; subclasses
 * use the drawn line for other measurements.
 */
public class LISelectRotationAngleTool extends AbstractTool {

	private Polyline feedback;

	@Override
	protected String getCommandName() {
		return REQ_SELECTION;
	}

	@Override
	protected boolean handleButtonDown(int button) {
		if (button == 1 && stateTransition(STATE_INITIAL, STATE_DRAG)) {
			return true;
		}
		return super.handleButtonDown(button);
	}

	@Override
	protected boolean handleDragStarted() {
		return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
	}

	@Override
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG_IN_PROGRESS)) {
			showFeedback();
		}
		return true;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			eraseFeedback();
			performCreation(button);
		}
		setState(STATE_TERMINAL);
		handleFinished();
		return true;
	}

	@Override
	protected void handleFinished() {
		eraseFeedback();
		super.handleFinished();
	}

	@Override
	public void deactivate() {
		eraseFeedback();
		super.deactivate();
	}

	/**
	 * Rotates the image of the active editor so that the drawn line becomes horizontal.
	 *
	 * @param button the mouse button that was released
	 */
	protected void performCreation(int button) {
		Point start = getStartLocation();
		Point end = start.getTranslated(getDragMoveDelta());
		if (start.equals(end)) {
			return;
		}
		double angle = Math.toDegrees(Math.atan2(end.y - start.y, end.x - start.x));
		// a line drawn right to left means the same direction as left to right
		if (angle > 90.0) {
			angle -= 180.0;
		} else if (angle < -90.0) {
			angle += 180.0;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(LICommandHandlerRotateImage.PARAMETER_ANGLE, String.valueOf(-angle));
		LIHelperPlatform.executeCommand(LICommandHandlerRotateImage.ID, parameters);
	}

	private IFigure getFeedbackLayer() {
		if (getCurrentViewer() == null) {
			return null;
		}
		LayerManager manager = LayerManager.Helper.find(getCurrentViewer().getRootEditPart());
		return manager != null ? manager.getLayer(LayerConstants.FEEDBACK_LAYER) : null;
	}

	private void showFeedback() {
		IFigure layer = getFeedbackLayer();
		if (layer == null) {
			return;
		}
		if (feedback == null) {
			feedback = new Polyline();
			feedback.setLineWidth(1);
			layer.add(feedback);
		}
		Point start = getStartLocation().getCopy();
		Point end = getLocation().getCopy();
		feedback.translateToRelative(start);
		feedback.translateToRelative(end);
		feedback.setEndpoints(start, end);
	}

	private void eraseFeedback() {
		if (feedback != null && feedback.getParent() != null) {
			feedback.getParent().remove(feedback);
		}
		feedback = null;
	}
}
