package com.obnozo.labimage1d.nobf.analyze.calibration;

import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;

import datamodel1d.RfLine1dArea;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;

/**
 * <p>The NORfCalibration class calculates the rf values for a selected rf calibration group.
 *
 */
public class NORfCalibration extends RfValueCalculator {

	public static int instanceCount = 0;
	
	/**
	 * Constructor.
	 *
	 * @param roi the roi
	 */
	public NORfCalibration(NOAbstractNodeEditPartRoi1D roi) {
		super((RoiEditPart) roi);
	}

	/**
	 * Gets the roi edit part.
	 *
	 * @return the roi edit part
	 */
	@Override
	public RoiEditPart getRoiEditPart() {
		return super.getRoiEditPart();
	}
	
	/**
	 * Calculates the rf value for a mouse pointer position. The Rf value is calculates for the lane
	 * where the mouse is currently point.
	 *
	 * @param currentPosition the current position
	 * @return the double
	 */
	@Override
	public Double computeRfValueAt(Point currentPosition) {
		return super.computeRfValueAt(currentPosition);
	}
	
	/**
	 * Gets the computed y pos for a lane and rf value.
	 *
	 * @param lane the lane
	 * @param rfValue the rf value
	 * @return the computed y pos
	 */
	@Override
	public int computeYforRfInLane(LaneEditPart lane, double rfValue) {
		return super.computeYforRfInLane(lane, rfValue);
	}	

	/**
	 * Gets the rf lines.
	 *
	 * @return the rfLines
	 */
	@Override
	public ArrayList<RfLine1dArea> getRfLines() {
		return super.getRfLines();
	}	
}
