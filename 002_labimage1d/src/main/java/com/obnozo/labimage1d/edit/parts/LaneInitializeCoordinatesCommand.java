/*
 * Sets up a new lane's outline inside its ROI as an undoable model command. It optionally converts
 * the start point to the ROI figure's coordinates and fixes the lane width. It then scans two
 * spline fitters of the ROI figure across that width to find the top and bottom edges, and appends
 * four corner coordinates to the lane's area. Each corner's x is clamped to the ROI bounds and
 * pushed off any other lane it falls inside.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Transactional command that writes the initial corner coordinates of the lane held by
 * laneEditPart; the lane's parent must be a RoiEditPart whose figure is a LaneFigure2.
 */
class LaneInitializeCoordinatesCommand extends AbstractTransactionalCommand {
	final LaneEditPart laneEditPart;

	/**
	 * When true, the start point is converted to the ROI figure's relative coordinates first.
	 */
	private final boolean translateToRelative;

	/**
	 * Lane width in pixels; -1 means the ROI's averaged lane width is used.
	 */
	private final int laneWidth;
	
	private final boolean laneCenterCoordinates; // coordinates of start location are the center points of the lane?
	
	/**
	 * The caller's point object; execution changes its x and y in place.
	 */
	private final Point startLocation;
	
	LaneInitializeCoordinatesCommand(LaneEditPart laneEditPart, TransactionalEditingDomain domain,
			String label, List affectedFiles, 
			boolean translateToRelative, final Point startLocation, int laneWidth, boolean laneCenterCoordinates) {
		super(domain, label, affectedFiles);
		this.laneEditPart = laneEditPart;
		this.translateToRelative = translateToRelative;
		this.startLocation = startLocation;
		this.laneWidth = laneWidth;
		this.laneCenterCoordinates = laneCenterCoordinates;
	}

	/**
	 * Example: start x 200, centre flag set, width 40 gives x 180. The top y is then the largest
	 * value of fitter 8 over x 180 to 220, and the bottom y the smallest value of fitter 32 over
	 * the same range.
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		RoiEditPart roiEditPart = (RoiEditPart)this.laneEditPart.getParent();
		
		LaneFigure2 laneFigure = (LaneFigure2)roiEditPart.getFigure();
		
		// The conversion changes startLocation itself, so everything below uses ROI-relative
		// coordinates.
		if (translateToRelative) {
			laneFigure.translateToRelative(startLocation);
		}
		
		double averagedLaneWidth = -1;
		if (laneWidth != -1) {
			averagedLaneWidth = laneWidth;
		} else {
			averagedLaneWidth = roiEditPart.getAveragedLaneWidth();
		}
		
		if (laneCenterCoordinates) {
			startLocation.x = (int)(startLocation.x - (averagedLaneWidth / 2));
		}

		// find curve points
		ILIFitter upperBoundFitter = laneFigure.getSplineFitter(8);
		// getSplineFitter is called with 8 for the upper bound and 32 for the lower bound.
		ILIFitter lowerBoundFitter = laneFigure.getSplineFitter(32);
		
		// upper bound: find maximum value within lane 
		startLocation.y = (int)Math.round(upperBoundFitter.computeValue(startLocation.x));
		// The loop covers width + 1 positions, and the y becomes the largest fitter value over
		// them.
		for (int x = startLocation.x + 1; x <= startLocation.x + averagedLaneWidth; x++) {
			if (upperBoundFitter.computeValue(x) > startLocation.y) {
				startLocation.y = (int)Math.round(upperBoundFitter.computeValue(x));
			}
		}
		
		// Same scan for the bottom edge, keeping the smallest fitter value.
		Point newlowerbound = new Point(startLocation.x, (int)Math.round(lowerBoundFitter.computeValue(startLocation.x)));
		for (int x = newlowerbound.x + 1; x <= newlowerbound.x + averagedLaneWidth; x++) {
			if (lowerBoundFitter.computeValue(x) < newlowerbound.y) {
				newlowerbound.y = (int)Math.round(lowerBoundFitter.computeValue(x));
			}
		}
		
		//collect coordinates
		Area area = (Area)((Node)laneEditPart.getModel()).getElement();
		// The coordinates are appended to the area's existing list, in the order top-left,
		// bottom-left, bottom-right, top-right.
		EList<Coordinate> coordinates = area.getCoordinates();
		
		{//Point 1
			// The probe y is one pixel inside the lane (below the top, above the bottom) so
			// neighbour checks happen within the lane's span.
			Coordinate coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coord.setX(computeLaneX(startLocation.x, startLocation.y + 1, roiEditPart, true));
			coord.setY(startLocation.y);
			coord.setT(9);
			coordinates.add(coord);
		}
		{//Point 2
			Coordinate coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coord.setX(computeLaneX(newlowerbound.x, newlowerbound.y - 1, roiEditPart, true));
			coord.setY(newlowerbound.y);
			coord.setT(12);
			coordinates.add(coord);
		}
		{//Point 3
			Coordinate coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			// The right edge is width - 1 from the left, so width 40 from x 180 gives x 219 before
			// clamping.
			coord.setX(computeLaneX(newlowerbound.x + (int)averagedLaneWidth - 1, newlowerbound.y - 1, roiEditPart, false));
			coord.setY(newlowerbound.y);
			coord.setT(20);
			coordinates.add(coord);
		}
		{//Point 4
			Coordinate coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coord.setX(computeLaneX(startLocation.x + (int)averagedLaneWidth - 1, startLocation.y + 1, roiEditPart, false));
			coord.setY(startLocation.y);
			coord.setT(17);
			coordinates.add(coord);
		}

		// Always reports success; the coordinates stay on the model in the command's transaction.
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * Computes the x location of the lane edit part to the given coordinates.
	 * If x,y coordinate is out of roi bounds then the roi bounds are used.
	 * @param x a x-coordinate
	 * @param y a y-coordinate
	 * @param roiEditPart an roi
	 * @param left is the coordinate at the left hand side?
	 * @return the x location of the lane edit part to the given coordinates
	 */
	private int computeLaneX(int x, int y, RoiEditPart roiEditPart, boolean left) {
		// A point outside the ROI is clamped one pixel inside the left or right ROI edge.
		Rectangle roiBounds = roiEditPart.getFigure().getBounds();
		if (!roiBounds.contains(x, y)) {
			return left ? roiBounds.x + 1 : roiBounds.x + roiBounds.width - 1;
		}
		
		// If the point lies in another lane, a left edge moves one pixel past that lane's right
		// side, and a right edge one pixel before its left side. Example: neighbour at x 100,
		// width 50, left point 120 gives 151.
		List children = roiEditPart.getFilteredChildrenForLanes();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			NOAbstractNodeEditPartLane1D nodeEditPart = (NOAbstractNodeEditPartLane1D)iter.next();
			// Skips the lane being set up so that it is never pushed off its own figure.
			if (nodeEditPart == laneEditPart) continue;
			Rectangle laneBounds = nodeEditPart.getFigure().getBounds();
			if (laneBounds.contains(x, y)) {
				return left ? laneBounds.x + laneBounds.width + 1 : laneBounds.x - 1;
			}
		}
		// No clamp or neighbour applied: the x is returned as given.
		return x;
	}
	
	
	
}
