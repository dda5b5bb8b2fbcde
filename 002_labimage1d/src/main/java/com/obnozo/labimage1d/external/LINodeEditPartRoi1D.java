/*
 * ROI edit part that groups lanes; its lane-list and average-width overrides return the
 * RoiEditPart results unchanged.
 */
package com.obnozo.labimage1d.external;

import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import java.util.ArrayList;

/**
 * Group of LANE element(s).<br>
 */
public class LINodeEditPartRoi1D extends RoiEditPart{

	/**
	 * Both lane lists come from the parent as ArrayLists typed to the abstract lane edit part, not
	 * to this package's LINodeEditPartLane1D.
	 */
	@Override
	public ArrayList<NOAbstractNodeEditPartLane1D> getFilteredChildrenForLanes() {
		return super.getFilteredChildrenForLanes();
	}

	@Override
	public ArrayList<NOAbstractNodeEditPartLane1D> getFilteredAndSortedChildrenForLanes() {
		return super.getFilteredAndSortedChildrenForLanes();
	}

	@Override
	public int getAveragedLaneWidth() {
		return super.getAveragedLaneWidth();
	}
	
}
