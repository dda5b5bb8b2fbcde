/*
 * XY layout policy that picks child edit policies and draws size-on-drop feedback. RoiEditPart
 * children get RoiResizableShapeEditPolicy1D, and all others get a rotatable shape policy. While a
 * creation is being sized, a single unfilled, dotted red rectangle tracks the request. Erasing the
 * feedback removes that rectangle and clears the field.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.edit.policies.RoiResizableShapeEditPolicy1D;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.RotatableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.swt.SWT;

class SizeOnDropEditPolicy extends XYLayoutEditPolicy {

	/**
	 * Null when no feedback is shown; set by getSizeOnDropFeedback and cleared by
	 * eraseSizeOnDropFeedback.
	 */
	private RectangleFigure feedbackFigure;

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		if (child instanceof RoiEditPart) {
			return new RoiResizableShapeEditPolicy1D((RoiEditPart) child);
		} else {
			return new RotatableShapeEditPolicy();
		}
	}

	protected IFigure getSizeOnDropFeedback(CreateRequest request) {

		// The rectangle is created and added to the feedback layer once per drag, then reused on
		// later calls.
		if (feedbackFigure == null) {

			feedbackFigure = new RectangleFigure();
			feedbackFigure.setFill(false);
			feedbackFigure.setForegroundColor(ColorConstants.red);
			feedbackFigure.setLineStyle(SWT.LINE_DOT);
			addFeedback(feedbackFigure);

		}

		// Location and size are copied from the request on every call, so the rectangle follows
		// the drag.
		feedbackFigure.setLocation(request.getLocation());
		feedbackFigure.setSize(request.getSize());

		return feedbackFigure;

	}
	protected void eraseSizeOnDropFeedback(Request request) {

		if (feedbackFigure != null) {

			removeFeedback(feedbackFigure);
			// Clearing the field makes the next drag create and add a new rectangle.
			feedbackFigure = null;

		}

	}
}
