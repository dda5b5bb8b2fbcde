package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.bands.SplineCurveFigure;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * The Class ComputeRfValuesCommand.
 */
public class ComputeRfValuesCommand extends AbstractTransactionalCommand {

	/**
	 * Instantiates a new compute rf values command.
	 *
	 * @param domain the domain
	 * @param label the label
	 * @param part the part
	 */
	public ComputeRfValuesCommand(TransactionalEditingDomain domain, String label, RoiEditPart part) {
		super(domain, label, null);
		editPart = part;
	}

	/** The edit part. */
	private RoiEditPart editPart;
	
	/**
	 * Do execute with result.
	 *
	 * @param monitor the monitor
	 * @param info the info
	 * @return the command result
	 * @throws ExecutionException the execution exception
	 */
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		applyRfValues(getRoiArea().getRfReferenceIndex());
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Apply rf values.
	 *
	 * @param refStartLinePosition the ref start line position
	 */
	@SuppressWarnings("unused")
	private void applyRfValues(int refStartLinePosition) {
		List<RfLineEditPart> rfLineEditParts = new ArrayList<RfLineEditPart>();
		for (int i = 0; editPart.getChildren().size() > i; i++) {
			NodeEditPart child = (NodeEditPart) editPart.getChildren().get(i);
			if (child instanceof RfLineEditPart && (AreaType1dUtils.getRfLineFromEditPart(child) != null ))
				rfLineEditParts.add((RfLineEditPart) child);
		}
		// Two reference points: the start position maps to 0, the end position to 1
		List<LIDoublePrecisionPoint> fittingPoints = new ArrayList<LIDoublePrecisionPoint>();
		LaneFigure laneFigure = null;
		LaneFigure2 roiFigure = (LaneFigure2) editPart.getFigure();
		
		if (refStartLinePosition == -1) {
			fittingPoints.add(new LIDoublePrecisionPoint(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).y, 0.0));
			fittingPoints.add(new LIDoublePrecisionPoint(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexSouthWest()).y, 1.0));
		} else {
			NOAbstractNodeEditPartLane1D laneEditPart = (NOAbstractNodeEditPartLane1D) editPart.getFilteredChildrenForLanes().get(refStartLinePosition);
			laneFigure = (LaneFigure) laneEditPart.getFigure();
			fittingPoints.add(new LIDoublePrecisionPoint(laneFigure.getPolygonPoints().getPoint(0).y, 0.0));
			fittingPoints.add(new LIDoublePrecisionPoint(laneFigure.getPolygonPoints().getPoint(laneFigure.getPolygonPoints().size() / 2).y,
					1.0));
		}

		LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(fittingPoints);

		for (RfLineEditPart rfLineEditPart : rfLineEditParts) {
			int c = -1;
			if (refStartLinePosition == -1) {
					c = ((SplineCurveFigure) rfLineEditPart.getFigure()).getPolygonPoints().getFirstPoint().y;

			} else {
				c = findPointY((SplineCurveFigure) rfLineEditPart.getFigure(), laneFigure);
				if (c == -1)
					continue;
			}
			AreaType1dUtils.getRfLineFromEditPart(rfLineEditPart).setRfValue(fitter.computeValue(c));
		}
	}

	
	/**
	 * Finds the y position where the rf line crosses the centre line of the lane.
	 *
	 * @param rfLineFigure the rf line figure
	 * @param laneFigure the lane figure
	 * @return the y position, or -1 if there is no crossing
	 */
	private int findPointY(SplineCurveFigure rfLineFigure, LaneFigure laneFigure) {
		ILIFitter lowerBoundFitter = laneFigure.getSplineFitter(true);
		ILIFitter upperBoundFitter = laneFigure.getSplineFitter(false);
		ILIFitter midlineFitter = rfLineFigure.getSplineFitter(0);
		double y = -1;
		int i = laneFigure.getBounds().x;
		for (; laneFigure.getBounds().x + laneFigure.getBounds().width >= i; i++) {
			y = Math.round(midlineFitter.computeValue(i));
			double maxY = (upperBoundFitter.computeValue(y) + lowerBoundFitter.computeValue(y)) / 2;
			if (Math.round(maxY) == i) {
				return (int) y;
			}
		}
		return -1;
	}

	/**
	 * Gets the roi area.
	 *
	 * @return the roi area
	 */
	private Roi1dArea getRoiArea() {
		return editPart == null ? null : (Roi1dArea) ((Node) editPart.getModel()).getElement();
	}

}
