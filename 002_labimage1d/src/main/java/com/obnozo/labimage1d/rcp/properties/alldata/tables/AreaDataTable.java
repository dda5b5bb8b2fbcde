package com.obnozo.labimage1d.rcp.properties.alldata.tables;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.alldata.AllDataTableSection;

import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The part of the all-data table that belongs to one ROI: its name over one table per lane, the
 * lanes side by side.
 */
public class AreaDataTable {

	/** The margin left and right of the lane tables. */
	private static final int MARGIN = 8;

	/** The composite of the ROI. */
	private final Composite composite;

	/** The composites of the lane tables. */
	private final ArrayList<Composite> laneComposites = new ArrayList<Composite>();

	/**
	 * @param parent the parent composite
	 * @param roiName the name of the ROI
	 * @param width the width of the ROI part
	 * @param roi the ROI edit part
	 * @param tableWidth the width of one lane table
	 * @param section the section that creates the lane tables
	 */
	public AreaDataTable(Composite parent, String roiName, int width, RoiEditPart roi, int tableWidth,
			AllDataTableSection section) {
		// The lanes are needed first, because the number of grid columns depends on them.
		ArrayList<LaneEditPart> lanes = getCurveParts(roi);
		composite = new Composite(parent, SWT.NONE);
		// One equal-width column per lane, side by side. At least one column, so a ROI without
		// lanes still gets a valid layout holding only its title.
		GridLayout layout = new GridLayout(Math.max(1, lanes.size()), true);
		layout.marginWidth = MARGIN;
		composite.setLayout(layout);
		composite.setBackground(ColorConstants.white);
		Label title = new Label(composite, SWT.NONE);
		title.setText(roiName);
		title.setBackground(ColorConstants.white);
		// The title spans every column, so the lane tables start on the row below it.
		title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, layout.numColumns, 1));
		for (int i = 0; i < lanes.size(); i++) {
			Composite laneComposite = new Composite(composite, SWT.NONE);
			laneComposite.setLayout(new GridLayout());
			laneComposite.setBackground(ColorConstants.white);
			Label laneName = new Label(laneComposite, SWT.NONE);
			// The lane's model is a notation Node whose element is an Area. Its name labels the
			// table.
			laneName.setText(((Area) ((Node) lanes.get(i).getModel()).getElement()).getName());
			laneName.setBackground(ColorConstants.white);
			// The index is the lane's position in getCurveParts order. The section has to resolve
			// the lane with that same order.
			section.createTable(laneComposite, roi, i);
			laneComposites.add(laneComposite);
		}
		// Called last, so laneComposites already holds every lane composite.
		resize(width, tableWidth);
	}

	/**
	 * @param width the width of the ROI part
	 * @param tableWidth the width of one lane table
	 */
	public void resize(int width, int tableWidth) {
		// A new GridData per control and per call, since SWT layout data must not be shared
		// between controls.
		GridData data = new GridData(SWT.FILL, SWT.TOP, false, false);
		data.widthHint = width;
		composite.setLayoutData(data);
		for (Composite laneComposite : laneComposites) {
			GridData laneData = new GridData(SWT.FILL, SWT.TOP, false, false);
			laneData.widthHint = tableWidth;
			laneComposite.setLayoutData(laneData);
		}
		// Passing true drops cached sizes so the new width hints take effect.
		composite.layout(true);
	}

	/**
	 * @param roi the ROI edit part
	 * @return the lanes of the ROI, sorted from left to right
	 */
	public static ArrayList<LaneEditPart> getCurveParts(RoiEditPart roi) {
		ArrayList<LaneEditPart> lanes = new ArrayList<LaneEditPart>();
		// Keeps only lane edit parts, in the order the ROI returns them.
		for (Object child : roi.getFilteredAndSortedChildrenForLanes()) {
			if (child instanceof LaneEditPart) {
				lanes.add((LaneEditPart) child);
			}
		}
		return lanes;
	}
}
