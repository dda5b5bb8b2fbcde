package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;

import datamodel1d.Band1dArea;
import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Project1D;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.CreateGraphicEditPartOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.IEditPartProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Edit part provider of the 1D diagram: the diagram of a 1D project gets a {@link DiagramEditPart1D},
 * its views get the edit part of their visual id (the view's type): ROI, lane, Rf line, MW line, band
 * and grimace line. A view without a visual id is known by its element's class.
 */
public class EditPartProvider1D implements IEditPartProvider {

	/**
	 * Answers only for edit part creation of a view with a 1D visual id, so views of other
	 * diagrams are left to other providers.
	 */
	public boolean provides(IOperation operation) {
		return operation instanceof CreateGraphicEditPartOperation
				&& getVisualId(((CreateGraphicEditPartOperation) operation).getView()) != -1;
	}

	public IGraphicalEditPart createGraphicEditPart(View view) {
		AbstractGraphicalEditPart editPart;
		switch (getVisualId(view)) {
		case DiagramEditPart1D.visualId:
			editPart = new DiagramEditPart1D();
			break;
		case RoiEditPart.VISUAL_ID:
			editPart = new LINodeEditPartRoi1D();
			break;
		case LaneEditPart.VISUAL_ID:
			editPart = new LINodeEditPartLane1D();
			break;
		case RfLineEditPart.VISUAL_ID:
			editPart = new RfLineEditPart();
			break;
		case MwLineEditPart.VISUAL_ID:
			editPart = new MwLineEditPart();
			break;
		case BandEditPart.VISUAL_ID:
			editPart = new LINodeEditPartBand1D();
			break;
		case LineEditPart.VISUAL_ID:
			editPart = new LineEditPart();
			break;
		// A view without a 1D visual id gets no edit part and is never given a model.
		default:
			return null;
		}
		// GEF edit parts reach their view through getModel, so the model is set before the part is
		// handed out.
		editPart.setModel(view);
		// Every part created above must implement IGraphicalEditPart, or this cast throws.
		return (IGraphicalEditPart) editPart;
	}

	/** The visual id of a view of the 1D diagram, or -1 for other views. */
	static int getVisualId(View view) {
		EObject element = view == null ? null : view.getElement();
		// A diagram view counts only when its element is a Project1D; its type and element class
		// are never consulted.
		if (view instanceof Diagram) {
			return element instanceof Project1D ? DiagramEditPart1D.visualId : -1;
		}
		// A numeric type decides alone: a number that is not a node id gives -1, even when the
		// element's class is known.
		if (view != null && view.getType() != null) {
			try {
				int visualId = Integer.parseInt(view.getType());
				return isNodeVisualId(visualId) ? visualId : -1;
			} catch (NumberFormatException e) {
				// not a visual id: known by its element
			}
		}
		// A null view, a null or non-numeric type and a null element all end here; a null element
		// gives -1.
		return getVisualId(element);
	}

	/** Whether the visual id is that of a node view of the 1D diagram (ROI, lane, Rf line, MW line, band, grimace line). */
	static boolean isNodeVisualId(int visualId) {
		switch (visualId) {
		case RoiEditPart.VISUAL_ID:
		case LaneEditPart.VISUAL_ID:
		case RfLineEditPart.VISUAL_ID:
		case MwLineEditPart.VISUAL_ID:
		case BandEditPart.VISUAL_ID:
		case LineEditPart.VISUAL_ID:
			return true;
		default:
			return false;
		}
	}

	/** The visual id of the node views of a semantic element of the 1D diagram, or -1 for other elements. */
	static int getVisualId(EObject element) {
		// The first matching check wins, so an element of two of these types gets the earlier id.
		if (element instanceof Roi1dArea)
			return RoiEditPart.VISUAL_ID;
		if (element instanceof Lane1dArea)
			return LaneEditPart.VISUAL_ID;
		if (element instanceof RfLine1dArea)
			return RfLineEditPart.VISUAL_ID;
		if (element instanceof MwLineArea)
			return MwLineEditPart.VISUAL_ID;
		if (element instanceof Band1dArea)
			return BandEditPart.VISUAL_ID;
		if (element instanceof GrimaceLine1dArea)
			return LineEditPart.VISUAL_ID;
		return -1;
	}

	/**
	 * Nothing to register, since the answer depends on the operation alone.
	 */
	public void addProviderChangeListener(IProviderChangeListener listener) {
		// the views it provides for do not change
	}

	public void removeProviderChangeListener(IProviderChangeListener listener) {
		// the views it provides for do not change
	}
}
