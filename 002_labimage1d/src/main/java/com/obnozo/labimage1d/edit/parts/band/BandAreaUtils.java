package com.obnozo.labimage1d.edit.parts.band;

import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.ProjectImageHelper;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;

import java.awt.Point;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * The Class BandAreaUtils.
 */
public class BandAreaUtils {

	public static int bandCount = 0;
	
	/**
	 * computes the log of the ratio of the summed intensities below and above
	 * the peak of the band.
	 * 
	 * @param lane
	 *            the source lane
	 * @param area
	 *            the region of interest
	 * @return the log-ratio
	 */
	protected static double computeLogRatio(EditPart lane, Band1dArea area) {
		if (lane instanceof LaneEditPart) {
			XYSeries[] series = ((LaneEditPart) lane).getXYSeries();
			if (series[0] == null) {
				LaneProfilePlot.updateProfilePlot((LaneEditPart) lane, ((LaneEditPart) lane).isRfMode());
				series = ((LaneEditPart) lane).getXYSeries();
			}					
			XYSeries seriesRight = series[0];
			XYSeries seriesLeft = series[1];
			
			int y = ((Coordinate) ((Lane1dArea) area.eContainer()).getCoordinates().get(0)).getY();
			Point range = findYRange(area, y);
			int peak = area.getPeakY() - y;
			double sumLeft = 0;
			double sumRight = 0;
			
			for (int i = range.x; i <= range.y; i++) {
		       	XYDataItem right = null;
		       	if (seriesRight != null)
		       		right = (XYDataItem) seriesRight.getItems().get(i);
		       	XYDataItem left = null;
		       	if (seriesLeft != null)
		       		left = (XYDataItem) seriesLeft.getItems().get(i);
				
				if (i < peak) 
					sumLeft += (right != null? right.getYValue() : 0) - (left != null? left.getYValue() : 0);				
				if (i > peak) 
					sumRight += (right != null? right.getYValue() : 0) - (left != null? left.getYValue() : 0);
					
			}
			return Math.log10(sumRight / sumLeft);
		}
		else
			return -1;
	}
	
	/**
	 * finds the minimal and maximal deviation of the coordinate list related to
	 * the given y-value.
	 * 
	 * @param area
	 *            the region of interest
	 * @param peak
	 *            the reference y-value
	 * @return the point to the minimal and maximal y-relative-position of the
	 *         curve set
	 */
	private static Point findYRange(Band1dArea area, int peak) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (Iterator<Coordinate> iter = area.getCoordinates().iterator(); iter.hasNext();) {
			Coordinate next = iter.next();
			if (next.getY() - peak < min)
				min = next.getY() - peak;
			if (next.getY() - peak > max)
				max = next.getY() - peak;
		}
		return new Point(min, max);			
	}
	
	/**
	 * Initialization of the band area and all coordinates.
	 * 
	 * @param point
	 *            the position in the lane
	 * @param peakSlider
	 *            whether the detected peak is used instead of the given position
	 * @param part
	 *            the lane edit part
	 * 
	 * @return the band1d area, or null if no band edges were found
	 */
		public static Band1dArea createBandArea(org.eclipse.draw2d.geometry.Point point, boolean peakSlider,
				LaneEditPart part) {
			LaneFigure aim = (LaneFigure) part.getFigure();
			int y = point.y;
			Project project = (Project) ((Diagram) ((DiagramEditPart) part.getParent().getParent())
					.getModel()).getElement();
			LaneProfile profile = new LaneProfile(part, ProjectImageHelper.getSecondImagePlus(project).getCalibration());
			float[] profileValues = profile.getColumnAverages();
	
			int[] yBounds = findNeighbourBounds(point, part);
			int yGraphicalMin = aim.getPolygonPoints().getFirstPoint().y;
			int yProfile = y - yGraphicalMin;
			//only the end points have to be corrected because the findBandEdges
			//works only with the profile
			yBounds[0] -= yGraphicalMin;
			yBounds[1] -= yGraphicalMin;
			
			// use profile real position
			// relative to the neighbours
			int[] xy = BandAreaUtils.findBandEdges(profileValues, yProfile, yBounds);
			if ((xy[0] == xy[1]) || (xy[0] == xy[2]) || (xy[1] == xy[2]))
				return null;
	
			xy[0] += yGraphicalMin;
			if (peakSlider)
				xy[1] += yGraphicalMin;
			else
				xy[1] = y;
			xy[2] += yGraphicalMin;
	
			if ((xy[0] == xy[1]) || (xy[2] == xy[1]))
				xy[1] = y;
	
			LIFitterCubicSplineInterpolation intens1 = aim.getSplineFitter(true);
			LIFitterCubicSplineInterpolation intens2 = aim.getSplineFitter(false);

			Band1dArea area = null;
			if (intens1 != null && intens2 != null) {
				area = Datamodel1dFactory.eINSTANCE.createBand1dArea();
				area.setPeakY(peakSlider ? xy[1] : y);
				area.setPeakX((int) Math.round((intens1.computeValue(xy[1]) + intens2
						.computeValue(xy[1])) / 2.0));
	
				EList<Coordinate> coords = area.getCoordinates();
				Coordinate c1 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c1.setX((int) Math.round(intens1.computeValue(xy[0])));
				c1.setY(xy[0]);
				c1.setT(9);
				coords.add(c1);
				Coordinate c2 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c2.setX((int) Math.round(intens1.computeValue(xy[2])));
				c2.setY(xy[2]);
				c2.setT(12);
				coords.add(c2);
				Coordinate c3 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c3.setX((int) Math.round(intens2.computeValue(xy[2])));
				c3.setY(xy[2]);
				c3.setT(20);
				coords.add(c3);
				Coordinate c4 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				c4.setX((int) Math.round(intens2.computeValue(xy[0])));
				c4.setY(xy[0]);
				c4.setT(17);
				coords.add(c4);
			}
			return area;
		}
		
		
		/**
		 * finds the band edges for the top, the peak and the bottom edge.
		 * Starting at the given index the profile is walked upwards and then
		 * downwards until the slope to the value two steps further falls below
		 * a threshold while keeping a minimal distance to the peak. The highest
		 * value passed on the way becomes the peak.
		 * 
		 * @param profile
		 *            the profile values
		 * @param index
		 *            the start index
		 * @param yBounds
		 *            the lower and upper index limits, clamped to the profile
		 * @return the indices of the top edge, the peak and the bottom edge
		 */
		private static int[] findBandEdges(float[] profile, int index, int[] yBounds){
			int bandNeighbourhoodWidth = 5;
			double defaultSlope = 0.3;
		
			int p1 = index;
			int[] out = new int[3];
			if (index >= profile.length)
				return out;
			float max = profile[index];
		
			if (yBounds[0] < 0)
				yBounds[0] = 0;
			if (yBounds[1] > profile.length - 1)
				yBounds[1] = profile.length - 1;
			
			//find upper border
			for (int b = index; b > yBounds[0] + 1; b--) { 
				if ((slope(b - 2, profile[b - 2], b, profile[b]) <= defaultSlope)
					&& (p1 - (b - 2) > bandNeighbourhoodWidth)) {
					out[0] = b;
					break;
				}
				if (profile[b] > max) {
					max = profile[b];
					p1 = b;
				}
			}
			if (out[0] == 0) {
				out[0] = yBounds[0] + 1;
			}
			//find lower border
			for (int b = index; b < yBounds[1] - 1; b++) { 
				if (b == out[0])
					b++;
				if ((slope(b + 2, profile[b + 2], b, profile[b]) >= -defaultSlope)
					&& (b + 2 - p1 > bandNeighbourhoodWidth)) {
					out[2] = b;
					break;
				}
				if (profile[b] > max) {
					max = profile[b];
					p1 = b;
				}
			}
			if (out[2] == 0) {
				out[2] = yBounds[1] - 1;
			}
			out[1] = p1;
			if (out[1] == out[0])
				out[1]++;
			if (out[1] == out[2])
				out[1]--;		
			return out;
		}
		
		/**
		 * Calculates the slope of the profile function.
		 * @param x1 x-value of Point 1
		 * @param y1 y-value of Point 1
		 * @param x2 x-value of Point 2
		 * @param y2 y-value of Point 2
		 * @return the slope
		 */
		private static double slope(double x1, double y1, double x2, double y2) {
			return (y1 - y2) / (x1 - x2);	// delta y / delta x
		}
		
		
		/** finds the y-bounds given by the neighbouring bands of the lane, -1 and Integer.MAX_VALUE if there are none */
		private static int[] findNeighbourBounds(org.eclipse.draw2d.geometry.Point point, LaneEditPart part) {
		
			int[] yBounds = { -1, Integer.MAX_VALUE };
		
			for (Iterator<?> iter = part.getChildren().iterator(); iter.hasNext();) {
				Object graphical = iter.next();
				if (!(graphical instanceof BandEditPart))
					continue;
				BandFigure fig = (BandFigure) ((AbstractGraphicalEditPart) graphical)
						.getFigure();
		
				int bNW = fig.getPolygonPoints().getPoint(fig.getIndexNorthWest()).y;
				int bNE = fig.getPolygonPoints().getPoint(fig.getIndexNorthEast()).y;
				int bSW = fig.getPolygonPoints().getPoint(fig.getIndexSouthWest()).y;
				int bSE = fig.getPolygonPoints().getPoint(fig.getIndexSouthEast()).y;
		
				int top = Math.min(bNW, bNE);
				int bottom = Math.max(bSW, bSE);
		
				if (top > point.y)
					if (top < yBounds[1])
						yBounds[1] = top;
				if (bottom < point.y)
					if (bottom > yBounds[0])
						yBounds[0] = bottom;
		
			}
			return yBounds;
		
		}
}
