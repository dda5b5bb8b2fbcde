/*
 * Lays out lanes and the Rf and Mw lines by XY position and gives each its own bend-point policy.
 * During creation it shows a white, dash-dotted ghost rectangle as size-on-drop feedback. The
 * create-request path asks createSizeOnDropFeedback first, gets no figure back and falls through
 * to the lazily built rectangle, which stays in the feedback layer until erased.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.edit.policies.LaneBendPointEditPolicy;
import com.obnozo.labimage1d.edit.policies.MwLineBendPointEditPolicy;
import com.obnozo.labimage1d.edit.policies.RfLineBendPointEditPolicy;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.swt.SWT;

class GhostLayoutEditPolicy extends XYLayoutEditPolicy {
	
	/** The size on drop feedback figure. */
	private IFigure sizeFeedback;

	/** The semanticHint */
	static private final String semanticHint = ""; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IFigure createSizeOnDropFeedback(CreateRequest createRequest) {
		IFigure figure = null;
		// Both the matching-hint branch and every other case return null, so callers fall back to
		// the ghost rectangle.
		if (createRequest instanceof CreateViewAndElementRequest) {
			CreateViewAndElementRequest request = (CreateViewAndElementRequest) createRequest;
			String elementHint = request.getViewAndElementDescriptor().getSemanticHint();
			if (elementHint.equals(GhostLayoutEditPolicy.semanticHint)) {
				// no dedicated figure, the ghost rectangle is used instead
				return figure;
			}
		}
		return figure;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IFigure getSizeOnDropFeedback() {
		// The rectangle is created once per drag and added to the feedback layer, and later calls
		// reuse it.
		if (sizeFeedback == null) {
			sizeFeedback = new RectangleFigure();
			FigureUtilities.makeGhostShape(((Shape) sizeFeedback));
			((Shape) sizeFeedback).setLineStyle(SWT.LINE_DASHDOT);
			sizeFeedback.setForegroundColor(ColorConstants.white);
			addFeedback(sizeFeedback);
		}
		return sizeFeedback;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IFigure getSizeOnDropFeedback(CreateRequest createRequest) {
		IFigure feedbackFigure;
		if (sizeFeedback == null) {
			// createSizeOnDropFeedback yields null here, so the field stays null and the call
			// below builds the rectangle.
			sizeFeedback = createSizeOnDropFeedback(createRequest);
		}
		// Get the feedback figure.
		feedbackFigure = getSizeOnDropFeedback();

		return feedbackFigure;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void eraseSizeOnDropFeedback(Request request) {
		if (sizeFeedback != null) {
			removeFeedback(sizeFeedback);
			// Nulling the field makes the next drag create a new figure.
			sizeFeedback = null;
		}
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {

		// Any child that is not a lane, Rf line or Mw line gets null from this method.
		if (child instanceof LaneEditPart)
			return new LaneBendPointEditPolicy((LaneEditPart) child);
		else if (child instanceof RfLineEditPart)
			return new RfLineBendPointEditPolicy((RfLineEditPart) child);
		else if (child instanceof MwLineEditPart)
			return new MwLineBendPointEditPolicy((MwLineEditPart) child);
		return null;

	}
}
