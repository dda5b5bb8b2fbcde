/*
 * Picks the lane before the currently selected one in its ROI's filtered, sorted lane list,
 * wrapping from the first lane to the last. A selected band is treated as its parent lane. When
 * nothing usable is selected, the first lane of the ROI returned by getRoiEditPart is used, or
 * null if there is none.
 */
package com.obnozo.labimage1d.handlers;

import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class PreviousElementHandler extends AbstractSelectionHandler {

	@Override
	protected Object findPreviousElement(IStructuredSelection selection) {
		if (selection != null) {
			if (selection.getFirstElement() instanceof BandEditPart) {
				selection = new StructuredSelection(((BandEditPart)selection.getFirstElement()).getParent());
			}
			if (selection.getFirstElement() instanceof LaneEditPart) {
				LaneEditPart lane = (LaneEditPart)selection.getFirstElement();
				ArrayList children = ((RoiEditPart)lane.getParent()).getFilteredAndSortedChildrenForLanes();
				int index = children.indexOf(lane) - 1;
				// The first lane gives -1, so it wraps: with 3 lanes, lane 0 yields lane 2.
				if (index == -1) {
					index = children.size() - 1;
				}
				return children.get(index);
			}
		}
		RoiEditPart roi = getRoiEditPart();
		if (roi != null) {
			ArrayList children = roi.getFilteredAndSortedChildrenForLanes();
			if (children != null && !children.isEmpty()) {
				return children.get(0);
			}
		}
		return null;
	}

}
