/*
 * Draws and edits one lane as a polygon: the first half of its points forms the left border from
 * its north corner down to its south corner, and the second half forms the right border from south
 * back up to north. The edit methods move these borders for bend and resize handles. Each move is
 * refused if a border would cross the parent LaneFigure2's fitters 1 (left) and 4 (right), or the
 * spline of the nearest sibling lane found by findNeighbourFitter. paintFigure draws the outline,
 * and drawBoundaries records a horizontal extent that getBounds unions in on the next call. A list
 * of per-column Lagrange fitters is built from child SplineAreaFigures on first request and kept
 * until deleteGrimaceFitters clears it.
 */
package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneImage;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class LaneFigure extends LIAreaFigure {
	/**
	 * Text drawn at the north-west corner; while null, paintFigure draws no label.
	 */
	private String label = null;
	/**
	 * Set by the mouse enter and exit handlers; paintFigure draws the label fully opaque when true
	 * and at alpha 100 otherwise.
	 */
	private boolean hovered = false;

	/**
	 * Horizontal extent of the sampled spline borders, written by drawBoundaries and read by
	 * getBounds; the initial 0 and the reset sentinels are both ignored there.
	 */
	private int minX;
	private int maxX;

	// grimace fitters
	private ArrayList<ILIFitter> grimaceFitters;

	// XOR-encoded string table, decoded at class load
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so applying it twice
	 * restores the input; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void updateLabel(Area area) {
		// The label is the area's 1-based position among its container's children, padded with a
		// space on each side, e.g. the third child gives " 3 "; an area missing from the list
		// gives " 0 ". The container must be an Area, or the cast throws.
		label = " " + (((Area)area.eContainer()).getChildren().indexOf(area) + 1) + " ";
		repaint();
	}

	public LaneFigure() {
		super();
	}

	/**
	 * @param dimension
	 */
	public LaneFigure(Dimension dimension) {
		super(dimension);
	}

	@Override
	public Rectangle getBounds() {
		// Widens the bounds to minX and maxX so spline borders that bulge past the polygon are
		// still included; the Integer.MIN/MAX sentinels left by an empty sampling pass are
		// skipped.
		Rectangle r = super.getBounds();
		if (r != null) {
			if (this.minX != Integer.MAX_VALUE && this.minX != 0)
				r.union(this.minX, r.y);
			if (this.maxX != Integer.MIN_VALUE && this.maxX != 0)
				r.union(this.maxX, r.y);
		}
		return r;
	}

	// getters
	@Override
	public int getIndexNorthEast() {
		// Point layout: index 0 is the north-west corner and size/2-1 the south-west; size/2 is
		// the south-east and size-1 the north-east. With 8 points, these are 0, 3, 4 and 7.
		int index = getPolygonPoints().size() - 1;
		return index;
	}

	@Override
	public int getIndexSouthEast() {
		int index = getPolygonPoints().size() / 2;
		return index;
	}

	@Override
	public int getIndexNorthWest() {
		int index = 0;
		return index;
	}

	@Override
	public int getIndexSouthWest() {
		int index = getPolygonPoints().size() / 2 - 1;
		return index;
	}
	
	/**
	 * Optionally shifts both x values of the north pair (or the south pair) by delta. It then
	 * evaluates splineFitter at value1 + |value1 - value2| / 2, which is the midpoint when value1
	 * ≤ value2 (100 and 140 give 120), and writes the rounded result into both y slots of that
	 * pair.
	 */
	public void adjustForRoi(ILIFitter splineFitter, boolean isLaneNorthBound, boolean isLaneSouthBound, int delta) {
		int[] pts = getPolygonPointsAsArray();
		int value1, value2, value3;
		
		if (isLaneNorthBound) {
			if (isLaneSouthBound) {
				pts[0] += delta;
				pts[pts.length - 2] += delta;
			}
			value1 = pts[0];
			value2 = pts[pts.length - 2];
			value3 = Integer.MIN_VALUE;
		}
		else {
			if (isLaneSouthBound) {
				pts[pts.length / 2 - 2] += delta;
				pts[pts.length / 2] += delta;
			}
			value1 = pts[pts.length / 2 - 2];
			value2 = pts[pts.length / 2];
			value3 = Integer.MAX_VALUE;
		}

		int crtVal = value1 + Math.abs(value1 - value2) / 2;
		int crtX = (int)Math.round(splineFitter.computeValue(Math.round(crtVal)));
		
		if (isLaneNorthBound) {
			pts[1] = crtX;
			pts[pts.length - 1] = crtX;
		}
		else {
			pts[pts.length / 2 - 1] = crtX;
			pts[pts.length / 2 + 1] = crtX;
		}
	}
	
	/**
	 * Width is computed by LIHelper1dLaneImage from the current polygon points.
	 */
	public int getLaneWidthAt(int y) {
		PointList list = getPolygonPoints();
		return LIHelper1dLaneImage.getLaneWidthAt(list, y);
	}
	
	public LIFitterCubicSplineInterpolation getSplineFitter(boolean atHead) {
		return LIHelper1d.getSplineFitter(getPolygonPoints(), atHead);
	}

	
	/**
	 * @param index1
	 * @param index2
	 * @param location
	 */
	public void relocatePointsFromBendHandle(int index1, int index2, Point location) {
		// for 0-based index
		int[] pts = getPolygonPointsAsArray();

		// index1 and index2 are point indices on the left and right borders; point i has its x at
		// pts[2*i] and its y at pts[2*i+1].
		double value0;
		double value1;
		
		ILIFitter constraintFitter;
		ILIFitter neighbourConstraintFitter;

		// Converts the handle location in place into this figure's coordinates, before it is
		// compared with the point array.
		translateToRelative(location);
		
		// Only accepts a drag whose y lies strictly between the y values of the points just before
		// and after index1; index1 must be at least 1.
		if ((location.y > pts[2 * index1 - 1]) && (location.y < pts[2 * index1 + 3])) {

			int laneWidth = pts[2 * index2] - pts[2 * index1];
			// Shift that centres the pair on the handle while keeping its width. For x1=100,
			// x2=140 and location.x=130: width 40, offsetX = 130-20-100 = 10, so the new x values
			// are 110 and 150.
			int offsetX = (location.x - (Math.round(laneWidth / 2)) - pts[2 * index1]);
			
			LaneFigure2 belt = (LaneFigure2) getParent();

			constraintFitter = belt.getSplineFitter(1);
			neighbourConstraintFitter = findNeighbourFitter(true);
			
			value0 = constraintFitter.computeValue(location.y);
			
			if (neighbourConstraintFitter == null)
				value1 = Integer.MIN_VALUE;
			else
				value1 = neighbourConstraintFitter.computeValue(location.y);
			
			// Rejects the move if the left point would fall left of the parent's fitter 1 or of
			// the left neighbour lane's spline at this y; a missing neighbour uses MIN_VALUE, so
			// it never blocks.
			if (pts[2 * index1] + offsetX < value0 || pts[2 * index1] + offsetX < value1) {
				return;
			}

			constraintFitter = belt.getSplineFitter(4);
			neighbourConstraintFitter = findNeighbourFitter(false);
			
			value0 = constraintFitter.computeValue(location.y);
			
			if (neighbourConstraintFitter == null)
				value1 = Integer.MAX_VALUE;
			else
				value1 = neighbourConstraintFitter.computeValue(location.y);

			// Mirror check for the right point against fitter 4 and the right neighbour; a missing
			// neighbour uses MAX_VALUE.
			if (pts[2 * index2] + offsetX > value0 || pts[2 * index2] + offsetX > value1) {
				return;
			}

				// Both points take the handle's y, so the pair stays horizontal.
				pts[2 * index1] = location.x - Math.round(laneWidth / 2);
				pts[2 * index1 + 1] = location.y;

				pts[2 * index2] = location.x + Math.round(laneWidth / 2);
				pts[2 * index2 + 1] = location.y;
			invalidate();
			fireFigureMoved();
			repaint();
		}
		else
			return;
	}

	/**
	 * Moves the lane borders for a resize handle.
	 * 
	 * @param direction handle position flags (1 north, 4 south, 8 west, 16 east)
	 * @param location
	 * @param symmetric also moves the opposite border in the other direction
	 */
	public void relocatePointsFromResizeHandle(int direction, Point location, boolean symmetric) {
		// location.x is used as the offset of the move, not as an absolute position.
		int offsetX = location.x;

		// West is tested before east, so a combined flag such as 9 (north and west) takes this
		// branch. Each border's move is checked separately here, so one border can move while the
		// other is refused.
		if ((direction & 8) == 8) {
			if (canMoveLeft(offsetX))
				shiftPointsX(offsetX);
			if (symmetric && canMoveRight(-offsetX))
				shiftRightPointsX(-offsetX);
		}
		else if ((direction & 0x10) == 16) {
			if (canMoveRight(offsetX))
				shiftRightPointsX(offsetX);
			if (symmetric && canMoveLeft(-offsetX))
				shiftPointsX(-offsetX);
		}
		else if (symmetric && canMoveRight(offsetX) && canMoveLeft(offsetX)) {
			// Symmetric moves with no side flag translate the whole lane, and only when both
			// borders can take the same offset.
			shiftRightPointsX(offsetX);
			shiftPointsX(offsetX);
		}
		else {
			// Otherwise only the north or south corner pair moves. Each pair stays inside the same
			// left and right limits, checked at that corner's y.
			int[] pts = getPolygonPointsAsArray();

			LaneFigure2 belt = (LaneFigure2) getParent();

			ILIFitter constraintFitterLeft = belt.getSplineFitter(1);
			ILIFitter constraintFitterRight = belt.getSplineFitter(4);
			ILIFitter neighbourFitterLeft = findNeighbourFitter(true);
			ILIFitter neighbourFitterRight = findNeighbourFitter(false);

			// north edge
			if ((direction & 1) == 1
					&& !(pts[0] + offsetX <= constraintFitterLeft.computeValue(pts[1]))
					&& (neighbourFitterLeft == null || !(pts[0] + offsetX < neighbourFitterLeft.computeValue(pts[1])))
					&& !(pts[pts.length - 2] + offsetX >= constraintFitterRight.computeValue(pts[pts.length - 1]))
					&& (neighbourFitterRight == null || !(pts[pts.length - 2] + offsetX > neighbourFitterRight.computeValue(pts[pts.length - 1])))) {
				// Moves the north-west and north-east x values together.
				pts[0] += offsetX;
				pts[pts.length - 2] += offsetX;
			}

			// south edge
			if ((direction & 4) == 4
					&& !(pts[pts.length / 2 - 2] + offsetX <= constraintFitterLeft.computeValue(pts[pts.length / 2 - 1]))
					&& (neighbourFitterLeft == null || !(pts[pts.length / 2 - 2] + offsetX < neighbourFitterLeft.computeValue(pts[pts.length / 2 - 1])))
					&& !(pts[pts.length / 2] + offsetX >= constraintFitterRight.computeValue(pts[pts.length / 2 - 1]))
					&& (neighbourFitterRight == null || !(pts[pts.length / 2] + offsetX > neighbourFitterRight.computeValue(pts[pts.length / 2 - 1])))) {
				// Moves the south-west and south-east x values together.
				pts[pts.length / 2 - 2] += offsetX;
				pts[pts.length / 2] += offsetX;
			}
		}

		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * @param index1
	 * @param index2
	 */
	public void removePointsFromBendHandle(int index1, int index2) {
		// Removes the higher index first so that, when index1 is less than index2, index1 still
		// names the same point.
		getPolygonPoints().removePoint(index2);
		getPolygonPoints().removePoint(index1);
	}

	protected void paintFigure(Graphics graphics) {
		if (Platform.getOS().contains(STRINGS[1]))
			graphics.setLineWidth(1);
		Color color = getForegroundColor();
		LIWorkflowSelectionState workflowSelectionState = LIWorkflowSelectionState.getInstance();
		// The highlight colour applies only while this workflow key is active and
		// getHighlightColor finds a match; otherwise the foreground colour is used.
		if (workflowSelectionState.isActivated(STRINGS[0])) {
			Color highlight = getHighlightColor();
			if (highlight != null)
				color = highlight;
		}
		
		graphics.setForegroundColor(color);
		
		Point eastBorderPointNorth;
		Point eastBorderPointSouth;
		Point westBorderPointSouth;
		Point westBorderPointNorth;
		int size = getPolygonPoints().size();
		PointList polygonPoints = getPolygonPoints();

		// for 0-based index
		eastBorderPointNorth = polygonPoints.getPoint(getIndexNorthWest());
		// The top line runs from index 0 to the last point, and the bottom line joins the two
		// middle points.
		eastBorderPointSouth = polygonPoints.getPoint(getIndexNorthEast());
		westBorderPointNorth = polygonPoints.getPoint(getIndexSouthWest());
			westBorderPointSouth = polygonPoints.getPoint(getIndexSouthEast());
		
		// lines
		// north top
		graphics.drawLine(eastBorderPointNorth, eastBorderPointSouth);
		// south lower
		graphics.drawLine(westBorderPointNorth, westBorderPointSouth);

		// A four-point polygon has straight sides; any other size gets spline-sampled sides from
		// drawBoundaries.
		if (size == 4){ // drawReferenceLanePolygon
			// east north
			graphics.drawLine(eastBorderPointNorth, westBorderPointNorth);
			// west
			graphics.drawLine(eastBorderPointSouth, westBorderPointSouth);
		}else{
			drawBoundaries(graphics);
		}

		if (label != null) {
			FontData[] fontDatas = JFaceResources.getFont(UiResources.boldItalicFont).getFontData();
			for (int i = 0; i < fontDatas.length; i++) {
				fontDatas[i].setHeight(computeFontHeight());
			}
			
			// A new font is built on each paint because its height follows the zoom; it is
			// disposed at the end of this block.
			Font font = new Font(Display.getDefault(), fontDatas);
			if (hovered)
				graphics.setAlpha(255);
			else
				graphics.setAlpha(100);
			
			graphics.setFont(font);
			Color fillColor = getForegroundColor();
			graphics.setBackgroundColor(fillColor);
			
			Color textColor = JFaceResources.getColorRegistry().get(AppSettings.labelTextColor);
			graphics.setForegroundColor(textColor);
			// Text is filled on the foreground colour, then drawn again in the shadow colour one
			// pixel up and to the left.
			graphics.fillText(label, getPolygonPoints().getFirstPoint().x, getPolygonPoints().getFirstPoint().y);

			graphics.setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.labelShadowColor));
			graphics.drawText(label, getPolygonPoints().getFirstPoint().x - 1, getPolygonPoints().getFirstPoint().y - 1);
			
			font.dispose();
		}
	}

	private int computeFontHeight() {
		Point p0 = getPolygonPoints().getPoint(getIndexNorthWest());
		Point p1 = getPolygonPoints().getPoint(getIndexNorthEast());

		// The width is taken in relative coordinates before translateToAbsolute changes p0 and p1
		// in place.
		double relativeWidth = p1.x - p0.x;
		translateToAbsolute(p0);
		translateToAbsolute(p1);

		// keep the label size constant relative to the zoom
		int height = (int)Math.round(10.0 * relativeWidth / (p1.x - p0.x));
		// The ratio of relative to absolute width is the inverse zoom. At zoom 2 a width of 50
		// becomes 100, giving height 5, which shows as 10 on screen. A negative result is clamped
		// to 0.
		if (height < 0)
			height = 0;
		
		return height;
	}

	private Color getHighlightColor() {
		ILIEditor crtEditor = LIEditorUtil.getLastEditor();
		if (crtEditor instanceof ImageDiagramEditor) {
			List children = ((ImageDiagramEditor)crtEditor).getDiagramEditPart().getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof RoiEditPart) {
					RoiEditPart roiEP = (RoiEditPart)children.get(i);
					// The reference index names the ROI child lane to highlight; -1 means none,
					// and the size check keeps get() in range.
					int refIndex = ((Roi1dArea)((Node)roiEP.getModel()).getElement()).getRfReferenceIndex();

					List childrenEP = roiEP.getChildren();
					if ((refIndex != -1) && (childrenEP.size() >= refIndex + 1)) {
						if (childrenEP.get(refIndex) instanceof LaneEditPart)
							if (((LaneEditPart)childrenEP.get(refIndex)).getFigure() == this)
								return ColorConstants.white;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @param graphics
	 */
	private void drawBoundaries(Graphics graphics) {
		
		// Sampling depends on the polygon points, so drawBoundaries must run during paint before
		// getBounds can report the widened extent.
		LIFitterCubicSplineInterpolation fitterNorth = getSplineFitter(true);
		LIFitterCubicSplineInterpolation fitterSouth = getSplineFitter(false);
		
		int lengthY = getBounds().height;
		long value0;
		int value1;
		
		PointList polyLineBottom = new PointList();
		PointList polyLineUpper = new PointList();
		
		// Resetting to sentinels makes a zero-height pass leave values that getBounds ignores.
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		
		Point pNb, pSb;
		// Samples each integer y from the first point down through the bounds height, taking x
		// from the two fitters. North values are rounded and south values truncated by the int
		// cast.
		for (int y = getPolygonPoints().getFirstPoint().y; y < getPolygonPoints().getFirstPoint().y + lengthY; y++) {
			value0 = Math.round(fitterNorth.computeValue(y));
			pNb = new PrecisionPoint(value0, y);
			if (pNb != null) {
				polyLineBottom.addPoint(pNb);
				if (pNb.x < minX)
					minX = pNb.x;
				if (pNb.x > maxX)
					maxX = pNb.x;
			}
				
			value1 = (int)fitterSouth.computeValue(y);
			pSb = new Point(value1, y);
			if (pSb != null) {
				polyLineUpper.addPoint(pSb);
				if (pSb.x < minX)
					minX = pSb.x;
				if (pSb.x > maxX)
					maxX = pSb.x;
			}
		}
		
		graphics.drawPolyline(polyLineBottom);
		graphics.drawPolyline(polyLineUpper);
	}
	
	/**
	 * Shifts the x coordinates of the left border points.
	 * 
	 * @param delta
	 */
	private void shiftPointsX(int delta) {
		int[] pointList = getPolygonPointsAsArray();
		
		// Steps over the x entries of the first half, the left border; with 16 ints these are 0,
		// 2, 4 and 6.
		for(int i = 0; i < pointList.length / 2; i+=2)
			pointList[i] += delta;
	}
	
	/**
	 * Checks whether the left border can be shifted without crossing its constraints.
	 * 
	 * @param delta
	 * @return
	 */
	private boolean canMoveLeft(int delta) {
		int[] pointList = getPolygonPointsAsArray();
		
		ILIFitter constraintFitterLeft = ((LaneFigure2) getParent()).getSplineFitter(1);
		ILIFitter constraintFitterLane = findNeighbourFitter(true);
		
		double value0;
		double value1;
		
		for(int i = 0; i < pointList.length / 2; i+=2) {
			value0 = constraintFitterLeft.computeValue(pointList[i + 1]);

			if (constraintFitterLane == null)
				value1 = Integer.MIN_VALUE;
			else
				value1 = constraintFitterLane.computeValue(pointList[i + 1]);

			// Each left point must stay strictly right of fitter 1 and at or right of the left
			// neighbour's spline.
			if (pointList[i] + delta <= value0 || pointList[i] + delta < value1) {
				return false;
			}

			// pointList[len-i-2] is the right-border x paired with this left point (i=0 pairs with
			// the north-east x), so the borders may not touch or cross.
			if (pointList[i] + delta >= pointList[pointList.length - i - 2])
				return false;
		}
		return true;
	}
	
	/**
	 * Shifts the x coordinates of the right border points.
	 * 
	 * @param delta
	 */
	private void shiftRightPointsX(int delta) {
		int[] pointList = getPolygonPointsAsArray();
		
		// Steps over the x entries of the second half, the right border; with 16 ints these are 8,
		// 10, 12 and 14.
		for(int i = pointList.length / 2; i < pointList.length; i+=2)
			pointList[i] += delta;
	}
	
	/**
	 * Checks whether the right border can be shifted without crossing its constraints.
	 * 
	 * @param delta
	 * @return
	 */
	private boolean canMoveRight(int delta) {
		int[] pointList = getPolygonPointsAsArray();
		
		ILIFitter constraintFitterRight = ((LaneFigure2) getParent()).getSplineFitter(4);
		ILIFitter constraintFitterLane = findNeighbourFitter(false);
		
		double value0;
		double value1;
		
		for(int i = pointList.length / 2; i < pointList.length; i+=2) {
			value0 = constraintFitterRight.computeValue(pointList[i + 1]);

			if (constraintFitterLane == null)
				value1 = Integer.MAX_VALUE;
			else
				value1 = constraintFitterLane.computeValue(pointList[i + 1]);

			// Each right point must stay strictly left of fitter 4 and at or left of the right
			// neighbour's spline.
			if (pointList[i] + delta >= value0 || pointList[i] + delta > value1) {
				return false;
			}

			// i = len/2 pairs with the south-west x at len/2-2; the right border must stay
			// strictly right of its partner.
			if (pointList[i] + delta <= pointList[pointList.length - i - 2])
				return false;
		}
		return true;
	}
	
	/**
	 * @param isLeftValue
	 * @return
	 */
	private ILIFitter findNeighbourFitter(boolean isLeftValue) {
		LaneFigure2 belt = (LaneFigure2) getParent();
		
		int indexFound = -1;

		// The left search starts at -1, so a left neighbour counts only if its first x is at least
		// 0.
		int newValue0 = (isLeftValue) ? -1 : Integer.MAX_VALUE;
		
		// Picks the sibling LaneFigure whose first-point x is closest to this lane's on the
		// requested side.
		for(int i = 0; i < belt.getChildren().size(); i++) {
			if (belt.getChildren().get(i) instanceof LaneFigure &&
					belt.getChildren().get(i) != this) {
				
				LaneFigure rectFigure = (LaneFigure) belt.getChildren().get(i);
				
				if (isLeftValue) {
					if ((rectFigure.getPolygonPoints().getFirstPoint().x > newValue0) &&
							(rectFigure.getPolygonPoints().getFirstPoint().x < getPolygonPoints().getFirstPoint().x)) {
					
						newValue0 = rectFigure.getPolygonPoints().getFirstPoint().x;
						indexFound = i;
					}
				}
				else
					if ((rectFigure.getPolygonPoints().getFirstPoint().x < newValue0) &&
						(rectFigure.getPolygonPoints().getFirstPoint().x > getPolygonPoints().getFirstPoint().x)) {
					
						newValue0 = rectFigure.getPolygonPoints().getFirstPoint().x;
						indexFound = i;
					}
			}
		}
		
		// Returns the neighbour's border that faces this lane, via getSplineFitter(!isLeftValue),
		// or null when there is no neighbour.
		if (indexFound > -1)
			return ((LaneFigure)belt.getChildren().get(indexFound)).getSplineFitter(!isLeftValue);
		
		return null;
	}

	/**
	 * Built once and cached; a zero width caches an empty list, which is not rebuilt until
	 * deleteGrimaceFitters.
	 */
	public ArrayList<ILIFitter> getGrimaceFitters() {
		if (grimaceFitters == null)
			computeGrimaceFitters();
		return grimaceFitters;
	}

	private void computeGrimaceFitters() {
		int crtX;

		ILIFitter crtFitter;
		
		// One fitter per pixel column, counting the lane width at the first point's y.
		int bandWidth = getLaneWidthAt(getPolygonPoints().getFirstPoint().y);
		
		grimaceFitters = new ArrayList<ILIFitter>(bandWidth);
		
		ArrayList<SplineAreaFigure> children = getChildBoundaries();
		
		for (int k = 0; k < bandWidth; k++) {
			ArrayList<LIDoublePrecisionPoint> list = new ArrayList<LIDoublePrecisionPoint>(children.size() + 2);

			// Each fitter maps the north y and the south y to themselves, so the lane ends stay
			// fixed.
			list.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(getIndexNorthWest()).y, getPolygonPoints().getPoint(getIndexNorthWest()).y));

			for (SplineAreaFigure f: children) {
				// For each child boundary, its fitter's value at the child's mid x maps to its
				// value at column k. For a child spanning x 100 to 140, column 5 maps f(120) to
				// f(105).
				crtX = (int)Math.round((f.getPolygonPoints().getLastPoint().x + f.getPolygonPoints().getFirstPoint().x) / 2D);
				crtFitter = f.getSplineFitter(0);
				
				double value1 = crtFitter.computeValue(crtX);
				double value2 = crtFitter.computeValue(f.getPolygonPoints().getFirstPoint().x + k);

				list.add(new LIDoublePrecisionPoint(value1, value2));
			}

			list.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(getIndexSouthWest()).y, getPolygonPoints().getPoint(getIndexSouthWest()).y));
			
			grimaceFitters.add(new LIFitterLagrangeInterpolation(list));
		}
	}
	
	/**
	 * Keeps only SplineAreaFigure children, in child order; their order sets the order of the
	 * interpolation points.
	 */
	private ArrayList<SplineAreaFigure> getChildBoundaries() {
		ArrayList<SplineAreaFigure> list = new ArrayList<SplineAreaFigure>();
		for (Object crtObj: getChildren()) {
			if (crtObj instanceof SplineAreaFigure)
				list.add((SplineAreaFigure)crtObj);
		}
		return list;
	}

	public void adjustLaneToRoi(ILIFitter fitterNb, ILIFitter fitterSb) {
		int[] pts = getPolygonPointsAsArray();

		// Evaluates both fitters at the midpoint of the north-west and north-east x values (100
		// and 140 give 120). The results replace the north and south y pairs.
		int crtVal = (pts[pts.length - 2] + pts[0]) / 2;
		int crtXV = (int)Math.round(fitterNb.computeValue(crtVal));
		int crtXB = (int)Math.round(fitterSb.computeValue(crtVal));

		// Writes only when the value changes; both y values of a pair are always set together.
		if (crtXV != pts[1]) {
			pts[1] = crtXV;
			pts[pts.length - 1] = crtXV;
		}
		
		if (crtXB != pts[pts.length / 2 - 1]) {
			pts[pts.length / 2 - 1] = crtXB;
			pts[pts.length / 2 + 1] = crtXB;
		}
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		hovered = true;
		// A selected lane keeps its selection colour; otherwise hover switches it to the hover
		// colour.
		if(!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.selectedColor)))
			this.setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.hoverColor));
		super.handleMouseEntered(me);
	}
	
	@Override
	public void handleMouseExited(MouseEvent me) {
		hovered = false;
		if(!this.getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.selectedColor)))
			this.setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.defaultColor));
		super.handleMouseExited(me);
	}
	
	public void deleteGrimaceFitters() {
		grimaceFitters = null;
	}
	
	@Override
	public boolean isVisible() {
		// In print mode the static SHOW_LANES flag alone decides visibility, overriding the
		// superclass.
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_LANES;
		}
		return super.isVisible();
	}
}
