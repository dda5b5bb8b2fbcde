/*
 * Lane edit part whose overrides for chart input, the lane display image (get, redraw, delete), XY
 * series and sorted band children all call straight through to LaneEditPart.
 */
package com.obnozo.labimage1d.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;

import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

/**
 * EditPart for LaneArea. Lanes can contain Bands.
 * 
 */
public class LINodeEditPartLane1D extends LaneEditPart {

	/**
	 * Public and static, so one count is shared by every lane and by other classes; the
	 * column-settings dialog bumps Activator.sentinel during construction whenever this count is
	 * non-zero.
	 */
	public static int laneCount = 0;

	@Override
	public LIChartInput getChartInput() {
		return super.getChartInput();
	}
	
	@Override
	public ImageProcessor getLaneDisplayImage() {
		return super.getLaneDisplayImage();
	}
	
	@Override
	public void redrawLaneDisplayImage() {
		super.redrawLaneDisplayImage();
	}

	@Override
	public void deleteLaneDisplayImage() {
		super.deleteLaneDisplayImage();
	}

	@Override
	public XYSeries[] getXYSeries() {
		return super.getXYSeries();
	}

	@Override
	public ArrayList<NOAbstractNodeEditPartBand1d> getFilteredAndSortedChildrenForBands() {
		return super.getFilteredAndSortedChildrenForBands();
	}

}
