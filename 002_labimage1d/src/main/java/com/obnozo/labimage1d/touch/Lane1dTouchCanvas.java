/*
 * Draws the project's ROIs, lanes, bands and marker dots over the project image on a touch canvas,
 * and turns touch points into add, remove and select actions. Painting walks the area tree:
 * drawElements handles each ROI, drawLanes each lane inside it, and drawBands or one of the marker
 * methods each lane's children. The selected edit part, the hide flags and the display mode are
 * shared state that painting reads, and the flag setters redraw at once. Touch handlers find the
 * ROI, then the lane, then the band edit part under the point, and then create, delete or select
 * areas through the last editor's commands before redrawing.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.LIAbstractCanvasSwtTouch;
import com.obnozo.labimage1d.commands.macro.calibration.InsertLaneHandler;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings({ "hiding" })
public class Lane1dTouchCanvas extends LIAbstractCanvasSwtTouch {

	private Project project;
	// Compared against two lookup strings in drawLanes to pick a marker mode; any other value,
	// including the default empty string, draws bands.
	private String displayMode = "";
	// Painting compares this part's model element against each area to choose the selected or
	// normal colour, so it must hold a Node-backed edit part or null.
	private EditPart selectedEditPart;
	private boolean hideLanes = false;
	private boolean hideBands = false;

	public Lane1dTouchCanvas(Composite parent, Project project) {
		this(parent, 0, project, "");
	}

	public Lane1dTouchCanvas(Composite parent, int style, Project project) {
		this(parent, style, project, "");
	}

	public Lane1dTouchCanvas(Composite parent, Project project, String displayMode) {
		this(parent, 0, project, displayMode);
	}

	public Lane1dTouchCanvas(Composite parent, int style, Project project, String displayMode) {
		super(parent, style);
		this.project = project;
		this.displayMode = displayMode;
	}

	/**
	 * Returns the ImagePlus object of the given Project.
	 *
	 * @return Image Image
	 */
	@Override
	protected ImagePlus getDisplayImage() {
		return LIHelper1d.getDisplayImagePlus(project);
	}

	/**
	 * Draws the Areas and Peakmarkers of the Project.
	 *
	 *
	 * @param pe PaintEvent
	 */
	protected void drawElements(PaintEvent pe) {
		// The ROI colour is set for every area, but only Roi1dArea instances are drawn with it;
		// other areas leave no mark.
		for (Area area : project.getAreas()) {

			if (selectedEditPart instanceof LINodeEditPartRoi1D && ((Node) selectedEditPart.getModel()).getElement() == area) {
				pe.gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_ROI_SELECTED));
			} else {
				pe.gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_ROI));
			}

			if (area instanceof Roi1dArea) {

				EList<Coordinate> c = area.getCoordinates();

				// Coordinates 0 and 2 are used as opposite corners, and the ROI outline is inset
				// by one pixel, e.g. corners (10,20) and (110,220) give a rectangle at (11,21)
				// sized 99 by 199.
				pe.gc.drawRectangle(c.get(0).getX() + 1, c.get(0).getY()
						+ 1, c.get(2).getX() - c.get(0).getX() - 1, c.get(2)
								.getY()
								- c.get(0).getY() - 1);

				drawLanes(pe.gc, area);

			}

		}
	}

	// Returns the number of lanes that come before this lane among the ROI's children, skipping
	// non-lane siblings; the caller adds one to get the 1-based label. The lane's container must
	// be a Roi1dArea or the cast fails.
	private int countLanes(Lane1dArea lane) {
		int lanes = 0;
		Roi1dArea roi = (Roi1dArea) lane.eContainer();
		for (Area a : roi.getChildren()) {
			if (a == lane)
				break;
			if (a instanceof Lane1dArea)
				lanes++;
		}
		return lanes;
	}

	private void drawLanes(GC gc, Area area) {
		Iterator<Area> it = area.getChildren().iterator();
		while (it.hasNext()) {

			Area a = it.next();

			if (a instanceof Lane1dArea) {

				// hideLanes suppresses only the outline and label; marker dots and bands below are
				// still drawn for hidden lanes.
				if (!hideLanes) {
					if (selectedEditPart instanceof LINodeEditPartLane1D && ((Node) selectedEditPart.getModel()).getElement() == a) {
						gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_LANE_SELECTED));
					} else {
						gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_LANE));
					}

					//draw rectangle of lane
					EList<Coordinate> ct = a.getCoordinates();
					gc.drawRectangle(ct.get(0).getX(), ct.get(0).getY(), ct.get(2).getX() - ct.get(0).getX(), ct.get(2).getY() - ct.get(0).getY());

					//draw lane index
					gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_LANE));
					gc.setFont(JFaceResources.getFont(lookupStrings[4]));
					Integer laneIndexInt = countLanes((Lane1dArea) a) + 1;
					String laneIndex = laneIndexInt.toString();
					// Centres the label horizontally: a lane spanning x 100 to 140 with a
					// 10-pixel-wide label gives an offset of (40 - 10) / 2 = 15, so the text
					// starts at x 115.
					int width = ((ct.get(2).getX() - ct.get(0).getX()) - gc.textExtent(laneIndex).x) / 2;
					// The label sits above the lane, raised by the font's height plus 15 pixels,
					// with a transparent background.
					gc.drawString(laneIndex, ct.get(0).getX() + width, ct.get(0).getY() - (int) JFaceResources.getFont(lookupStrings[4]).getFontData()[0].height - 15, true);

				}

				// marker modes draw markers instead of bands
				if (displayMode.equals(lookupStrings[5])) {
					drawQuantMarkers(gc, (Lane1dArea) a);
				} else if (displayMode.equals(lookupStrings[6])) {
					drawMwMarkers(gc, (Lane1dArea) a);
				} else if (!hideBands) {
					//draw bands
					drawBands(gc, a);
				}
			}
		}

	}

	private void drawBands(GC gc, Area areas) {
		// The colour is chosen for every child, but only Band1dArea children are outlined.
		for (Area a : areas.getChildren()) {
			if (selectedEditPart instanceof LINodeEditPartBand1D && ((Node) selectedEditPart.getModel()).getElement() == a) {
				gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_BAND_SELECTED));
			} else {
				gc.setForeground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_BAND));
			}
			if (a instanceof Band1dArea) {
				//draw rectangle of band
				EList<Coordinate> ct = a.getCoordinates();
				gc.drawRectangle(ct.get(0).getX(), ct.get(0).getY(), ct.get(2).getX() - ct.get(0).getX(), ct.get(2).getY() - ct.get(0).getY());
			}
		}
	}

	private void drawMwMarkers(GC gc, Lane1dArea lane) {
		EList<? extends Area> areas = lane.getChildren();
		for (Area a : areas) {
			gc.setBackground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_MW_MARKER));
			if (a instanceof Band1dArea && ((Band1dArea) a).isMwMarker()) {
				Band1dArea band = (Band1dArea) a;
				// Each MW marker band gets a filled 10-pixel circle centred on its peak point.
				gc.fillOval(band.getPeakX() - 5, band.getPeakY() - 5, 10, 10);
			}
		}
	}

	private void drawQuantMarkers(GC gc, Lane1dArea lane) {
		gc.setBackground(JFaceResources.getColorRegistry().get(AppSettings.COLOR_QUANT_MARKER));
		// A lane flagged as a quant marker gets one dot at its centre and its bands are ignored;
		// otherwise each quant-marker band gets a dot at its peak.
		if (lane.isQuantMarker()) {
			EList<Coordinate> ct = lane.getCoordinates();
			gc.fillOval(ct.get(0).getX() + (ct.get(2).getX() - ct.get(0).getX()) / 2 - 5, ct.get(0).getY() + (ct.get(2).getY() - ct.get(0).getY()) / 2 - 5, 10, 10);
		} else {
			EList<? extends Area> areas = lane.getChildren();
			for (Area a : areas) {
				if (a instanceof Band1dArea && ((Band1dArea) a).isQuantMarker()) {
					Band1dArea band = (Band1dArea) a;
					gc.fillOval(band.getPeakX() - 5, band.getPeakY() - 5, 10, 10);
				}
			}
		}
	}

	@Override
	protected void setImage(Image image) {
		super.setImage(image);
	}

	public EditPart getSelectedEditPart() {
		return selectedEditPart;
	}

	public void setSelectedEditPart(EditPart selectedLane) {
		this.selectedEditPart = selectedLane;
	}

	public boolean isHideLanes() {
		return hideLanes;
	}

	// Redraws immediately so the change shows without waiting for another paint.
	public void setHideLanes(boolean hideLanes) {
		this.hideLanes = hideLanes;
		redraw();
	}

	public boolean isHideBands() {
		return hideBands;
	}

	public void setHideBands(boolean hideBands) {
		this.hideBands = hideBands;
		redraw();
	}

	// A point outside every ROI does nothing, a point inside a ROI but outside its lanes adds a
	// lane, a point inside a lane but off its bands adds a band, and a point on an existing band
	// does nothing.
	protected void addElement(Point point) {

		NOAbstractNodeEditPartRoi1D ancestorRoi = LIHelper1d.getRoiEpByPoint(point);
		NOAbstractNodeEditPartLane1D ancestorLane;
		NOAbstractNodeEditPartBand1d ancestorBand;

		if (ancestorRoi == null)
			return;

		ancestorLane = LIHelper1d.getLaneEpByPoint(ancestorRoi, point);
		if (ancestorLane == null) {
			createLane(ancestorRoi, point);
			return;
		}

		ancestorBand = LIHelper1d.getBandEpByPoint(ancestorLane, point);
		if (ancestorBand != null)
			return;

		createBand(ancestorRoi, ancestorLane, point);

	}

	// An existing band under the point is removed in preference to its lane; the lane is removed
	// only when the point misses every band.
	protected void removeElement(Point point) {

		NOAbstractNodeEditPartRoi1D ancestorRoi = LIHelper1d.getRoiEpByPoint(point);
		NOAbstractNodeEditPartLane1D ancestorLane;

		if (ancestorRoi == null)
			return;

		ancestorLane = LIHelper1d.getLaneEpByPoint(ancestorRoi, point);
		if (ancestorLane == null)
			return;

		NOAbstractNodeEditPartBand1d b = LIHelper1d.getBandEpByPoint(ancestorLane, point);

		if (b != null) {
			removeBand(b);
			return;
		}

		removeLane(ancestorLane);
	}

	// The selection is cleared when the point misses every ROI or lane, set to the band when one
	// is hit, and otherwise set to the lane; each branch redraws so the highlight colours update.
	protected void selectElement(Point point) {

		NOAbstractNodeEditPartRoi1D ancestorRoi = LIHelper1d.getRoiEpByPoint(point);
		NOAbstractNodeEditPartLane1D ancestorLane;
		NOAbstractNodeEditPartBand1d ancestorBand;

		if (ancestorRoi == null) {

			setSelectedEditPart(null);

			redraw();

			return;
		}

		ancestorLane = LIHelper1d.getLaneEpByPoint(ancestorRoi, point);
		if (ancestorLane == null) {

			setSelectedEditPart(null);

			redraw();

			return;
		}

		ancestorBand = LIHelper1d.getBandEpByPoint(ancestorLane, point);
		if (ancestorBand != null) {

			// The cast assumes the band edit part found by the helper is an LINodeEditPartBand1D,
			// the type drawBands checks for highlighting.
			setSelectedEditPart((LINodeEditPartBand1D) ancestorBand);

			redraw();

			return;
		}

		setSelectedEditPart((LINodeEditPartLane1D) ancestorLane);

		redraw();

		return;
	}

	protected void createLane(NOAbstractNodeEditPartRoi1D ancestorRoi, Point pt) {
		int laneWidth = getRoiLaneWidth(ancestorRoi);
		// The lane is centred on the touch point, e.g. an averaged width of 40 and a touch at x
		// 200 give laneX 180.
		int laneX = pt.x - (laneWidth / 2);

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(lookupStrings[3], String.valueOf(laneX)); // x
		parameters.put(lookupStrings[2], String.valueOf(pt.y)); // y
		parameters.put(lookupStrings[1], String.valueOf(laneWidth)); // width
		// The lane is created by running a platform command identified by a lookup string, with
		// position and width passed as string parameters.
		LIHelperPlatform.executeCommand(lookupStrings[0], parameters);

		redraw();
	}

	// Searches the last editor's top-level diagram children for this exact ROI part and returns
	// its averaged lane width; -1 is returned when the editor is not a diagram editor or the ROI
	// is not among its children.
	private int getRoiLaneWidth(NOAbstractNodeEditPartRoi1D ancestorRoi) {

		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof LIDiagramEditor) {
			@SuppressWarnings("rawtypes")
			Iterator it = ((LIDiagramEditor) currentEditor).getDiagramEditPart().getChildren().iterator();
			while (it.hasNext()) {
				Object ep = it.next();
				if (ep == ancestorRoi)
					return ((LINodeEditPartRoi1D) ep).getAveragedLaneWidth();
			}

		}
		return -1;
	}

	protected void removeLane(NOAbstractNodeEditPartLane1D ancestorLane) {

		// A confirmation is shown only when the lane still has bands; a lane without bands is
		// deleted without asking.
		if (!ancestorLane.getFilteredAndSortedChildrenForBands().isEmpty()) {
			LIMessageEvent deleteAreaWarning = new LIMessageEvent(3,
					NLS.bind(Messages.PromptingDeleteAction1D_deleteLaneQuestionMessage, AreaType1dUtils.getLaneFromEditPart(ancestorLane).getName()));
			LIHelperPlatform.showMessage(deleteAreaWarning);
			// Only return code 2 lets the deletion go ahead; any other answer keeps the lane.
			if (deleteAreaWarning.getReturnCode() != 2)
				return;
		}

		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof LIDiagramEditor) {
			// Deletion runs through the editing domain's command stack, so it is skipped when the
			// last editor is not a diagram editor.
			currentEditor.getEditingDomain().getCommandStack()
					.execute(new LICommandDeleteEditPart(currentEditor.getEditingDomain(), Messages.DeleteViewTool2_deleteCommandName, ancestorLane));
		}

		redraw();
	}

	protected void createBand(NOAbstractNodeEditPartRoi1D ancestorRoi, NOAbstractNodeEditPartLane1D ancestorLane, Point pt) {

		// Top edge of the ROI figure, used as the origin for the relative touch position below.
		int bounds = ancestorRoi.getFigure().getBounds().y;

		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof ImageDiagramEditor) {
			Object diagramEditPart1d = ((ImageDiagramEditor) currentEditor).getDiagramEditPart();
			if (diagramEditPart1d instanceof DiagramEditPart1D) {
				// indexOf plus one turns the ROI's position among the filtered ROIs into a 1-based
				// index; a ROI not in the list gives 0.
				int startIndex = ((DiagramEditPart1D) diagramEditPart1d).getFilteredChildrenForRois().indexOf(ancestorRoi) + 1;
				int pos = ancestorRoi.getFilteredAndSortedChildrenForLanes().indexOf(ancestorLane) + 1;
				// Touch height relative to the ROI top, divided by the lane figure's height, e.g.
				// ROI top 50, lane height 200 and touch y 150 give 0.5.
				float streselCoordinate = ((float) pt.y - bounds) / ancestorLane.getFigure().getBounds().height;
				InsertLaneHandler.executeInsertLane(startIndex, pos, streselCoordinate);
			}
		}

		redraw();
	}

	// Deletes the band with the same command type as removeLane but never asks for confirmation.
	protected void removeBand(NOAbstractNodeEditPartBand1d ancestorBand) {

		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof LIDiagramEditor) {
			currentEditor.getEditingDomain().getCommandStack()
					.execute(new LICommandDeleteEditPart(currentEditor.getEditingDomain(), Messages.DeleteViewTool2_deleteCommandName, ancestorBand));
		}

		redraw();
	}

	private static final String[] lookupStrings;

	// XOR-decodes the lookup strings with a repeating five-value key
	static {
		// Seven entries, indexed 0 to 6 by the drawing and command code above.
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int f = 0; f < encoded.length; f++) {
			char[] c = encoded[f].toCharArray();
			for (int k = 0; k < c.length; k++) {
				int key;
				// Each character position picks a key by position modulo 5, so positions 0, 5 and
				// 10 share the same key.
				switch (k % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 102;
					break;
				}
				c[k] = (char) (c[k] ^ key);
			}
			// Interning lets equal strings share one instance.
			s[f] = new String(c).intern();
		}
		lookupStrings = s;
	}

}
