package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.UiResources;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The figure of a 1-D ROI. Its polygon runs from the north-west corner down the west edge to the
 * south-west corner, along the lower border to the south-east corner, up the east edge to the
 * north-east corner and along the upper border back to the start. The upper and lower borders
 * are splines through their points; the west and east edges are straight.
 */
public class LaneFigure2 extends LIAreaFigure {

	/** Flag, false unless set. */
	public static boolean flag;

	/** The name of the ROI, shown as tool tip and used for the label height. */
	private String name;

	@Override
	public int getIndexNorthWest() {
		return 0;
	}

	@Override
	public int getIndexSouthWest() {
		return 1;
	}

	/**
	 * The lower border runs with growing x from the south-west corner; it ends where x stops growing.
	 */
	@Override
	public int getIndexSouthEast() {
		PointList points = getPolygonPoints();
		int index = getIndexSouthWest();
		while (index + 1 < points.size() - 1 && points.getPoint(index + 1).x > points.getPoint(index).x) {
			index++;
		}
		return index;
	}

	@Override
	public int getIndexNorthEast() {
		return getIndexSouthEast() + 1;
	}

	/**
	 * Returns the spline of one border: {@link PositionConstants#TOP} and {@link PositionConstants#BOTTOM}
	 * give y over x, {@link PositionConstants#LEFT} and {@link PositionConstants#RIGHT} give x over y.
	 */
	@Override
	public ILIFitter getSplineFitter(int border) {
		PointList points = getPolygonPoints();
		List<LIDoublePrecisionPoint> samples = new ArrayList<LIDoublePrecisionPoint>();
		switch (border) {
		case PositionConstants.TOP:
			for (int i = points.size() - 1; i >= getIndexNorthEast(); i--) {
				samples.add(new LIDoublePrecisionPoint(points.getPoint(i).x, points.getPoint(i).y));
			}
			samples.add(0, new LIDoublePrecisionPoint(points.getPoint(getIndexNorthWest()).x, points.getPoint(getIndexNorthWest()).y));
			break;
		case PositionConstants.BOTTOM:
			for (int i = getIndexSouthWest(); i <= getIndexSouthEast(); i++) {
				samples.add(new LIDoublePrecisionPoint(points.getPoint(i).x, points.getPoint(i).y));
			}
			break;
		case PositionConstants.LEFT:
			samples.add(new LIDoublePrecisionPoint(points.getPoint(getIndexNorthWest()).y, points.getPoint(getIndexNorthWest()).x));
			samples.add(new LIDoublePrecisionPoint(points.getPoint(getIndexSouthWest()).y, points.getPoint(getIndexSouthWest()).x));
			break;
		case PositionConstants.RIGHT:
			samples.add(new LIDoublePrecisionPoint(points.getPoint(getIndexNorthEast()).y, points.getPoint(getIndexNorthEast()).x));
			samples.add(new LIDoublePrecisionPoint(points.getPoint(getIndexSouthEast()).y, points.getPoint(getIndexSouthEast()).x));
			break;
		default:
			return super.getSplineFitter(border);
		}
		return new LIFitterCubicSplineInterpolation(samples, false);
	}

	/**
	 * Takes the polygon and the name from the model.
	 */
	public void updateArea(Area area) {
		if (!area.getCoordinates().isEmpty()) {
			PointList points = getPolygonPoints();
			points.removeAllPoints();
			points.addAll(LIHelperModelImageJ.transformCoordinatesToPointList(area.getCoordinates()));
		}
		updateFromArea(area);
	}

	/**
	 * Takes the name from the model.
	 */
	public void updateFromArea(Area area) {
		name = area.getName();
		setToolTip(new Label(name));
		repaint();
	}

	/**
	 * @return the height of the name label, 0 without a name
	 */
	public int getLabelHeight() {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return FigureUtilities.getTextExtents(name, JFaceResources.getFont(UiResources.boldFont)).height;
	}

	/**
	 * Moves one polygon point. The corners keep the west and east edges straight; snapping puts a
	 * border point on the line between its neighbours.
	 *
	 * @param index the polygon index
	 * @param location the new location, absolute
	 * @param snapping <code>true</code> to snap the point onto its neighbours' line
	 */
	public void movePolygonPoint(int index, Point location, boolean snapping) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		if (index < 0 || index >= points.size()) {
			return;
		}
		int northWest = getIndexNorthWest();
		int southWest = getIndexSouthWest();
		int southEast = getIndexSouthEast();
		int northEast = getIndexNorthEast();
		if (index == northWest || index == southWest) {
			int other = index == northWest ? southWest : northWest;
			points.setPoint(new Point(p.x, p.y), index);
			points.setPoint(new Point(p.x, points.getPoint(other).y), other);
		}
		else if (index == southEast || index == northEast) {
			int other = index == southEast ? northEast : southEast;
			points.setPoint(new Point(p.x, p.y), index);
			points.setPoint(new Point(p.x, points.getPoint(other).y), other);
		}
		else {
			if (snapping) {
				Point before = points.getPoint(index - 1);
				Point after = points.getPoint((index + 1) % points.size());
				if (after.x != before.x) {
					p.y = before.y + (int) Math.round((double) (after.y - before.y) * (p.x - before.x) / (after.x - before.x));
				}
			}
			points.setPoint(p, index);
		}
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Moves the borders named by a handle direction to a location.
	 *
	 * @param direction the handle direction, {@link PositionConstants}
	 * @param location the new location, absolute
	 */
	public void resizeByHandle(int direction, Point location) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		Point northWest = points.getPoint(getIndexNorthWest());
		Point southEast = points.getPoint(getIndexSouthEast());
		int dx = 0;
		int dy = 0;
		if ((direction & PositionConstants.WEST) != 0 && p.x < southEast.x) {
			dx = p.x - northWest.x;
			for (int i = getIndexNorthWest(); i <= getIndexSouthWest(); i++) {
				points.setPoint(points.getPoint(i).translate(dx, 0), i);
			}
		}
		if ((direction & PositionConstants.EAST) != 0 && p.x > northWest.x) {
			dx = p.x - southEast.x;
			for (int i = getIndexSouthEast(); i <= getIndexNorthEast(); i++) {
				points.setPoint(points.getPoint(i).translate(dx, 0), i);
			}
		}
		if ((direction & PositionConstants.NORTH) != 0 && p.y < southEast.y) {
			dy = p.y - northWest.y;
			points.setPoint(points.getPoint(getIndexNorthWest()).translate(0, dy), getIndexNorthWest());
			for (int i = getIndexNorthEast(); i < points.size(); i++) {
				points.setPoint(points.getPoint(i).translate(0, dy), i);
			}
		}
		if ((direction & PositionConstants.SOUTH) != 0 && p.y > northWest.y) {
			dy = p.y - southEast.y;
			for (int i = getIndexSouthWest(); i <= getIndexSouthEast(); i++) {
				points.setPoint(points.getPoint(i).translate(0, dy), i);
			}
		}
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * Moves the figure so that its centre lies at a location.
	 *
	 * @param location the new centre, absolute
	 */
	public void moveTo(Point location) {
		Point p = location.getCopy();
		translateToRelative(p);
		PointList points = getPolygonPoints();
		Point northWest = points.getPoint(getIndexNorthWest());
		Point southEast = points.getPoint(getIndexSouthEast());
		Point centre = new Point((northWest.x + southEast.x) / 2, (northWest.y + southEast.y) / 2);
		points.translate(p.x - centre.x, p.y - centre.y);
		invalidate();
		fireFigureMoved();
		repaint();
	}

	@Override
	public boolean isVisible() {
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_ROIS;
		}
		return super.isVisible();
	}
}
