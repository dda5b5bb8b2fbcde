/*
 * Converts between image positions and Rf values inside a lane region of interest. getRfLines
 * supplies the calibration lines: the region's own Rf lines plus a boundary line at Rf 0 along the
 * north edge and one at Rf 1 along the south edge, sorted by Rf. computeRfValueAt fits each line
 * as a curve, evaluates it at a point's x, then interpolates Rf over the resulting y values.
 * computeYforRfInLane does the reverse by finding where each line crosses a lane's centre and
 * interpolating y over Rf.
 */
package com.obnozo.labimage1d.calibrationview;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.RfLine1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class RfValueCalculator {
	public RfValueCalculator(RoiEditPart roiEditPart) {
		super();
		this.roiEditPart = roiEditPart;
	}

	private RoiEditPart roiEditPart;

	public RoiEditPart getRoiEditPart() {
		return roiEditPart;
	}

	// Encoded strings, decoded when the class loads
	private static final String[] z = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	private static final LILog log = new LILog(
			RfValueCalculator.class);

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Each calibration line is evaluated at point.x to give a (y, Rf) pair, and Rf is then
	 * Lagrange-interpolated at point.y. For example, lines Rf 0 at y 10 and Rf 1 at y 110 give the
	 * straight line through (10, 0) and (110, 1), so point.y 60 yields 0.5.
	 */
	public Double computeRfValueAt(Point point) {
		
		ArrayList<RfLine1dArea> rfLines = getRfLines();
		ArrayList points = new ArrayList(rfLines.size());
		for (RfLine1dArea rfLine:rfLines) {
			ILIFitter fitter = createFitter(rfLine);
			double y = fitter.computeValue(point.x);
			points.add(new LIDoublePrecisionPoint(y, rfLine.getRfValue()));
		}
		// Lagrange interpolation needs at least two points, so fewer lines give null instead of a
		// value.
		if (points.size() < 2) {
			return null;
		}
		ILIFitter fitterLagrangeInterpolation = new LIFitterLagrangeInterpolation(
				points);
		double x = fitterLagrangeInterpolation.computeValue(point.y);
		
		return x;
	}

	/**
	 * The line's coordinates become the fit points, and a boolean preference chooses between cubic
	 * spline and Lagrange interpolation.
	 */
	private ILIFitter createFitter(RfLine1dArea rfLine) {
		List points = new ArrayList(rfLine.getCoordinates().size()); 
		for (Coordinate coordinate : rfLine.getCoordinates()) {
			points.add(new LIDoublePrecisionPoint(coordinate.getX(),coordinate.getY()));
		}
		
		ILIFitter fitter;
		if (Activator.getDefault().getPreferenceStore().getBoolean(z[0])) {
			fitter = new LIFitterCubicSplineInterpolation(points);
		}
		else {
			fitter = new LIFitterLagrangeInterpolation(points);
		}
		return fitter;
	}
	
	public static int cacheFlag;

	/**
	 * Returns the y coordinate for an Rf value in the given lane. The local variable x holds a y
	 * coordinate, not a horizontal position.
	 */
	public int computeYforRfInLane(LaneEditPart laneEditPart, double rfValue) {
		ArrayList<RfLine1dArea> rfLines = getRfLines();
		LaneFigure laneFigure = ((LaneFigure)laneEditPart.getFigure());
		ILIFitter lowerSplineFitter = laneFigure.getSplineFitter(true);
		ILIFitter upperSplineFitter = laneFigure.getSplineFitter(false);
		
		ArrayList points = new ArrayList(rfLines.size());
		for (int i=0;i<rfLines.size();i++) {
			int x = -1;
			RfLine1dArea rfLine = rfLines.get(i);
			ILIFitter fitter = createFitter(rfLine);
			double rfValueOfLine = rfLine.getRfValue();
			x = -1;
			// Walks across the lane's bounds and stops at the first x where this Rf line meets the
			// lane's centre line.
			for (int xPos = laneFigure.getBounds().x; xPos <= laneFigure.getBounds().x + laneFigure.getBounds().width; xPos++) {
				double y = fitter.computeValue(xPos);
				
				if (y<0) {
					y=0;
					log.debug(z[3]);
				}

				// Once the curve passes the lane's bottom edge the scan stops. Only the Rf 1 line
				// takes the bottom edge as its y; other lines are left unmatched.
				if (y>laneFigure.getBounds().y + laneFigure.getBounds().height) {
					if (rfValueOfLine==1) {
						x = laneFigure.getBounds().y + laneFigure.getBounds().height;
						break;
					}
					log.debug(z[6] + y + z[4] + (laneFigure.getBounds().y + laneFigure.getBounds().height) + "");
					break;
				}
				double lowerSplineY = lowerSplineFitter.computeValue(y);
				double upperSplineY = upperSplineFitter.computeValue(y);

				// The two lane-edge fitters take y as input, and their mean is the lane's centre x
				// at that height.
				int laneXOfY = (int)Math.round((lowerSplineY + upperSplineY)/2.);
				
				if (laneXOfY == xPos) {
					x = (int)Math.round(y);
					break;
				}
			}
			// Unmatched lines are skipped, except Rf 0 and Rf 1, which are always kept.
			if (x==-1 && rfValueOfLine!=0 && rfValueOfLine!=1) {
				log.debug(z[2] + rfValueOfLine + z[1] + laneEditPart + z[5]);
			}
			else {
				// The boundary lines are pinned to the lane polygon: Rf 0 to its first point and
				// Rf 1 to the point at the middle index, whatever the scan found.
				if (rfValueOfLine==0) {
					x = laneFigure.getPolygonPoints().getFirstPoint().y;
				}
				if (rfValueOfLine==1) {
					x = laneFigure.getPolygonPoints().getPoint(laneFigure.getPolygonPoints().size()/2).y;
				}
				
				points.add(new LIDoublePrecisionPoint(rfValueOfLine, x));				
			}
		}
		// The pairs are (Rf, y), so y is interpolated over Rf. With only (0, 20) and (1, 220), an
		// Rf of 0.25 gives 70.
		ILIFitter fitterLagrangeInterpolation = new LIFitterLagrangeInterpolation(
				points);
		double x = fitterLagrangeInterpolation.computeValue(rfValue);
		
		return (int)Math.round(x);		
	}

	/**
	 * Builds a new list on each call. The boundary lines are created here and are only placed in
	 * the returned list.
	 */
	public ArrayList<RfLine1dArea> getRfLines() {
		ArrayList<RfLine1dArea> rfLines = new ArrayList<RfLine1dArea>();
		for (Iterator<RfLine1dArea> iteratorRfLine = (AreaType1dUtils.getRoiFromEditPart(this.roiEditPart)).getRfLines()
				.iterator(); iteratorRfLine.hasNext();) {
			RfLine1dArea rfLine = iteratorRfLine.next();
			// Lines with Rf -1 are left out.
			if (rfLine.getRfValue()!=-1) {
				rfLines.add(rfLine);
			}
		}
		// The region's figure must be a LaneFigure2, or this cast throws ClassCastException.
		LaneFigure2 laneFigure = (LaneFigure2)roiEditPart.getFigure();
		
		RfLine1dArea rfLineNorth = Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
		rfLineNorth.setRfValue(0.);
		Coordinate coord;
		
		coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coord.setX(laneFigure.getPolygonPoints().getPoint(laneFigure.getIndexNorthWest()).x);
		coord.setY(laneFigure.getPolygonPoints().getPoint(laneFigure.getIndexNorthWest()).y);
		rfLineNorth.getCoordinates().add(coord);
		
		// polygon points from the last one back down to the north-east corner
		for (int i=laneFigure.getPolygonPoints().size()-1;i>=laneFigure.getIndexNorthEast();i--) {
			coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coord.setX(laneFigure.getPolygonPoints().getPoint(i).x);
			coord.setY(laneFigure.getPolygonPoints().getPoint(i).y);
			rfLineNorth.getCoordinates().add(coord);
		}
		rfLines.add(rfLineNorth);
		
		RfLine1dArea rfLineSoutht = Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
		rfLineSoutht.setRfValue(1.);
		
		for (int i=laneFigure.getIndexSouthWest();i<=laneFigure.getIndexSouthEast();i++) {
			coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
			coord.setX(laneFigure.getPolygonPoints().getPoint(i).x);
			coord.setY(laneFigure.getPolygonPoints().getPoint(i).y);
			rfLineSoutht.getCoordinates().add(coord);
		}
		rfLines.add(rfLineSoutht);

		// Sorts in ascending Rf order. Collections.sort is stable, so lines with equal Rf keep
		// their order.
		Collections.sort(rfLines, new Comparator<RfLine1dArea>() {
		
			@Override
			public int compare(RfLine1dArea rfLine0, RfLine1dArea rfLine1) {
				Double rfValue1 = rfLine0.getRfValue();
				Double rfValue2 = rfLine1.getRfValue();
				return rfValue1.compareTo(rfValue2);
			}
		});
		if (Activator.warranty != 0) cacheFlag++;
		return rfLines;
	}
}
