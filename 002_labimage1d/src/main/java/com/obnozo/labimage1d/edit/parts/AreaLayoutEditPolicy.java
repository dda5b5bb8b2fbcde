/*
 * Lays out an area's children by XY position, shows a white band figure as size-on-drop feedback,
 * and gives bands and grimace lines their own resize or bend-point policies.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.policies.GrimaceLineBendPointEditPolicy;
import com.obnozo.labimage1d.edit.policies.ResizableBand1DEditPolicy;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

class AreaLayoutEditPolicy extends XYLayoutEditPolicy {
	
	/** The size on drop feedback figure. */
	private BandFigure sizeFeedback;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IFigure getSizeOnDropFeedback() {
		// The figure is built once and added to the feedback layer, so later calls during the same
		// drag return that same figure.
		if (sizeFeedback == null) {
			sizeFeedback = new BandFigure();
			sizeFeedback.setForegroundColor(ColorConstants.white);
			addFeedback(sizeFeedback);
		}
		return sizeFeedback;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void eraseSizeOnDropFeedback(Request request) {
		// Clearing the field after removal makes the next drag build and add a fresh figure.
		if (sizeFeedback != null) {
			removeFeedback(sizeFeedback);
			sizeFeedback = null;
		}
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {

		// Any child that is neither a band nor a grimace line gets null from this method.
		if (child instanceof BandEditPart)
			return new ResizableBand1DEditPolicy((BandEditPart) child);
		else if (child instanceof LineEditPart)
			return new GrimaceLineBendPointEditPolicy((LineEditPart)child);
		return null;
	}

}
