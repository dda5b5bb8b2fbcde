/*
 * Places each per-lane point of an MwLine on the curve that runs through the line's control
 * points, inside a GMF transactional command. Control coordinates (T >= 0) are fitted by Lagrange
 * interpolation from x to a y value, or to an Rf value from RfValueCalculator when the ROI's
 * isMwUseRf setting is on. Each coordinate with negative T names a lane by its Z index. For that
 * lane, x is walked from the lane's left border until the lane's centre at the interpolated row
 * rounds to x, and that point is stored. The edit part then redraws the line.
 */
package com.obnozo.labimage1d.edit.command;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.MwLineArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class RecomputeMwLineCoordinatesCommand extends AbstractTransactionalCommand {

	/**
	 * The parent of this edit part must be a RoiEditPart, because execution casts it to one to
	 * reach the ROI and its lanes.
	 */
	private final MwLineEditPart editPart;

	public RecomputeMwLineCoordinatesCommand(TransactionalEditingDomain domain, boolean useRF, MwLineEditPart editPart) {
		super(domain, Messages.RecomputeMwLineCoordinatesCommand_0, null);

		this.editPart = editPart;
	}

	public static boolean debugFlag = false;
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		boolean debugFlagLocal = debugFlag;
		
		RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
		// The ROI's own setting chooses the mode, so the fitted values are either Rf values or raw
		// y pixels.
		boolean useRF = AreaType1dUtils.getRoiFromEditPart(roiEditPart).isMwUseRf();
		RfValueCalculator rfCalculator = null;
		if(useRF){
			rfCalculator = new RfValueCalculator(roiEditPart);
		}
		
		MwLineArea mwLine = AreaType1dUtils.getMwLineFromEditPart(editPart);

		// tmp holds one (x, value) sample per control coordinate, in the order of the coordinate
		// list, and feeds the interpolating fitter.
		List<LIDoublePrecisionPoint> tmp = new ArrayList<LIDoublePrecisionPoint>();
		if(debugFlagLocal) {
			Activator.sentinel++;
		}
		for (Coordinate c : mwLine.getCoordinates()) {
			if (c.getT() >= 0) { // ignore poly coordinates
				if (useRF) {
					tmp.add(new LIDoublePrecisionPoint(c.getX(), rfCalculator.computeRfValueAt(new Point(c.getX(), c.getY())).doubleValue()));
					
					if(debugFlagLocal) {
						tmp.add(new LIDoublePrecisionPoint(c.getX(), c.getY()));
					}
				} else {
					tmp.add(new LIDoublePrecisionPoint(c.getX(), c.getY()));
				}
			}
		}

		LIFitterLagrangeInterpolation fitter = new LIFitterLagrangeInterpolation(tmp);
		fitter.setConstantContinuation(true);
		for (Coordinate c : mwLine.getCoordinates()) {
			if (c.getT() < 0) {
				// Z is an index into the ROI's filtered and sorted lane children, so it must lie
				// within that list.
				LaneEditPart pair = (LaneEditPart) roiEditPart.getFilteredAndSortedChildrenForLanes().get(c.getZ());
				LaneFigure laneFigure = (LaneFigure) pair.getFigure();
				ILIFitter leftSpline = laneFigure.getSplineFitter(true);
				ILIFitter rightSpline = laneFigure.getSplineFitter(false);
				
				int leftBorder = laneFigure.getBounds().x;
				// Both borders are included in the search, so a lane of width 20 starting at 40
				// tries x from 40 to 60.
				int rightBorder = leftBorder + laneFigure.getBounds().width;

				int xValue=0, rfValueInte=0;

				xValue = leftBorder;
				if(useRF){
					// In Rf mode the fitted value is an Rf, and computeYforRfInLane maps it back
					// to a pixel row in this lane.
					rfValueInte = rfCalculator.computeYforRfInLane(pair, fitter.computeValue(leftBorder));
				}else{
					rfValueInte = (int) Math.rint(fitter.computeValue(leftBorder));
				}
				
				double l=0, r=0;
				// Example: at x = 47 the fitted row is 120, the left spline gives 42.3 and the
				// right spline 51.9; their mean 47.1 rounds to 47, which equals x, so the point is
				// found.
				do {
					if(useRF){
						rfValueInte = rfCalculator.computeYforRfInLane(pair, fitter.computeValue(xValue));
					}else{
						rfValueInte = (int) Math.rint(fitter.computeValue(xValue));
					}
					l = leftSpline.computeValue(rfValueInte);
					r = rightSpline.computeValue(rfValueInte);
					if ((int) Math.rint(((l + r) / 2.0)) == xValue) {
						// found pixel approximation of mw line
						
						if(debugFlagLocal) {
							xValue++;
						} else {
							break;
						}
					} else {
						xValue++;
					}
				} while (debugFlagLocal==false && xValue <= rightBorder);
				
				// When no x matched, the walk ends at rightBorder + 1 and the coordinate keeps its
				// old position.
				if (xValue <= rightBorder) {
					c.setX(xValue);
					c.setY(rfValueInte);
				}
			}
		}

		// The figure is refreshed after the model update so that it shows the moved points.
		editPart.refreshMwLine();

		return CommandResult.newOKCommandResult();
	}
}
