/*
 * Draws a band inside a lane as two curved borders and lets the user move the whole band or one of
 * its handles. paintFigure samples the parent lane's grimace fitters between the band's corners
 * and draws the upper and lower curves. dragVertically and dragHandle read the polygon as a flat
 * x,y array and test every proposed position against the neighbouring band (from
 * findNeighbourFitter) and the lane polygon's first point and midpoint. Only then do they write
 * the points, re-snap corners onto the lane's left or right spline, and invalidate, fire a move
 * and repaint. The anchor point is shared state: both drag methods dereference it, so setAnchor
 * must be called before any drag.
 */
package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;

/**
 * Band figure of a lane. Its upper and lower borders follow the grimace
 * fitters of the parent lane.
 */
public class BandFigure extends LaneFigure2 {	
	/**
	 * Reference point of the band in figure-relative coordinates. dragVertically moves it, and
	 * dragHandle uses its y as the line that upper points may not cross downward and lower points
	 * may not cross upward. It is null until setAnchor is called.
	 */
	private Point anchor;

	public BandFigure(){
		
	}
	
	public BandFigure(Dimension size) {
		super(size);
	}

	/**
	 * Connections attach near the centre of the figure box, converted to absolute coordinates.
	 */
	protected ConnectionAnchor createDefaultAnchor() {
		ChopboxAnchor anchor = new ChopboxAnchor(this) {
		      public Point getLocation(Point reference) {
		        // Rectangle.SINGLETON is a shared scratch rectangle, so its values must be read
		        // before anything else reuses it. Translating by -1 and growing by 1 moves the
		        // centre half a pixel up and left. For example, x=10 and width=20 become x=9 and
		        // width=21, giving centre 19.5, which truncates to 19 rather than 20.
		        Rectangle r = Rectangle.SINGLETON;
		        r.setBounds(getBox());
		        r.translate(-1, -1);
		        r.resize(1, 1);
		        getOwner().translateToAbsolute(r);

		        float centerX = r.x + 0.5f * r.width;
		        float centerY = r.y + 0.5f * r.height;

		        return new Point((int) centerX, (int) centerY);
		      }
		};
		return anchor;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// On platforms whose OS name contains strings[1], the line width is forced to 1 before
		// drawing.
		if (Platform.getOS().contains(strings[1]))
			graphics.setLineWidth(1);
		// Nothing is painted unless the workflow state keyed by strings[0] is activated, or the
		// editor is printing with band display switched on.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[0])||
			(LIDiagramEditor.PRINT_MODE && LIEditor1d.SHOW_BANDS)) {
			graphics.setForegroundColor(getForegroundColor());

			// The north corners bound the upper curve and the south corners bound the lower curve;
			// the index getters come from the superclass.
			Point pLeft = getPolygonPoints().getPoint(getIndexNorthWest());
			Point pRight = getPolygonPoints().getPoint(getIndexNorthEast());
			Point pLeft2 = getPolygonPoints().getPoint(getIndexSouthWest());
			Point pRight2 = getPolygonPoints().getPoint(getIndexSouthEast());

			// The fitter at offset k from a corner's x maps that corner's y to the curve's y in
			// column x+k. For example, with the north-west corner at (40,100), column 42 draws at
			// fitters[2].computeValue(100).
			ArrayList fitters = ((LaneFigure) getParent()).getGrimaceFitters();

			// The lane-width value only sizes the initial capacity of each list; points are
			// appended in the loop below.
			PointList pLeftList = new PointList(((LaneFigure) getParent())
					.getLaneWidthAt(pRight.y - pLeft.y));
			PointList pRightList = new PointList(((LaneFigure) getParent())
					.getLaneWidthAt(pRight2.y - pLeft2.y));

			// minY and maxY are rebuilt on every paint, so afterwards they hold the vertical
			// extent of the curves just drawn.
			minY = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;

			// while the flag is set, the first step of a loop runs before its bound is checked
			boolean skipCheck = enabled;
			// The loop runs from the leftmost to the rightmost corner, so one pass covers both
			// borders even when they start and end at different x.
			for (int i = Math.min(pLeft.x, pLeft2.x); skipCheck || i < Math.max(pRight.x, pRight2.x); i++) {	
				skipCheck = false;
				if (i >= pLeft.x
						&& i < pRight.x) {
					// Columns past the last available fitter are skipped, unless enabled is set.
					if (i - pLeft.x >= fitters.size() && !enabled)
						continue;
					Point p1 = new Point(i, (int) Math.round(((ILIFitter) fitters
							.get(i - pLeft.x)).computeValue(pLeft.y)));
					if (p1 != null) {
						pLeftList.addPoint(p1);
						if (p1.y < minY)
							minY = p1.y;
						if (p1.y > maxY)
							maxY = p1.y;
					}
				}

				// The lower curve follows the same per-column rule, measured from the south-west
				// corner.
				if (i >= pLeft2.x
						&& i < pRight2.x)
					if ((i - pLeft2.x < fitters.size())
							|| enabled) {
						Point p2 = new Point(i, (int) Math.round(((ILIFitter) fitters
								.get(i - pLeft2.x)).computeValue(pLeft2.y)));
						if (p2 != null) {
							pRightList.addPoint(p2);
							if (p2.y < minY)
								minY = p2.y;
							if (p2.y > maxY)
								maxY = p2.y;
						}
					}
			}

			// Both curves are drawn as open polylines; the band's sides are not drawn here.
			graphics.drawPolyline(pLeftList);
			graphics.drawPolyline(pRightList);

		}
	}

	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	public Point getAnchor() {
		return anchor;
	}

	/**
	 * p is converted to relative coordinates in place, so the caller's point changes. With fit,
	 * every new position is checked first, and any failing check returns with both the polygon and
	 * the anchor untouched. Upper points must stay strictly below the upper neighbour's curve (or
	 * the lane's first point), and lower points strictly above the lower neighbour's curve (or the
	 * lane's midpoint).
	 */
	public void dragVertically(Point p, boolean fit) {
		translateToRelative(p);
		if (fit) {
			// Each point moves by the same offset as the anchor. For example, anchor.y=100 and
			// p.y=108 give diff=8.
			int diff = p.y - getAnchor().y;
			int[] points = getPolygonPointsAsArray();
			LaneFigure parent = (LaneFigure) getParent();
			ILIFitter nwFitter = parent.getSplineFitter(true);
			ILIFitter seFitter = parent.getSplineFitter(false);
			ILIFitter neighbourFitter = findNeighbourFitter(true);
			int nwY = points[2 * getIndexNorthWest() + 1] + diff;
			// A corner's x is recomputed on the lane's left spline at its new y, so the corner
			// slides along the lane edge instead of moving straight down.
			int nwX = (int) Math.round(nwFitter.computeValue(nwY));
			if (neighbourFitter != null
					&& nwY <= neighbourFitter.computeValue(nwX))
				return;
			if (neighbourFitter == null
					&& nwY <= parent.getPolygonPoints().getFirstPoint().y)
				return;
			int neY = points[2 * getIndexNorthEast() + 1] + diff;
			int neX = (int) Math.round(seFitter.computeValue(neY));
			if (neighbourFitter != null
					&& neY <= neighbourFitter.computeValue(neX))
				return;
			if (neighbourFitter == null
					&& neY <= parent.getPolygonPoints().getFirstPoint().y)
				return;
			boolean skipCheck = enabled;
			// The points after the north-east corner, up to the end of the polygon, are checked
			// with their x unchanged.
			for (int i = getIndexNorthEast() + 1; skipCheck || i < getPolygonPoints().size(); i++) {
				skipCheck = false;
				int y = points[2 * i + 1] + diff;
				int x = points[2 * i];
				if (neighbourFitter != null
						&& y <= neighbourFitter.computeValue(x))
					return;
				if (neighbourFitter == null
						&& y <= parent.getPolygonPoints().getFirstPoint().y)
					return;
			}

			// The same tests are repeated against the band below for the lower border.
			neighbourFitter = findNeighbourFitter(false);
			int swY = points[2 * getIndexSouthWest() + 1] + diff;
			int swX = (int) Math.round(nwFitter.computeValue(swY));
			if (neighbourFitter != null
					&& swY >= neighbourFitter.computeValue(swX))
				return;
			if (neighbourFitter == null
					&& swY >= parent.getPolygonPoints().getMidpoint().y)
				return;
			int seY = points[2 * getIndexSouthEast() + 1] + diff;
			int seX = (int) Math.round(seFitter.computeValue(seY));
			if (neighbourFitter != null
					&& seY >= neighbourFitter.computeValue(seX))
				return;
			if (neighbourFitter == null
					&& seY >= parent.getPolygonPoints().getMidpoint().y)
				return;
			skipCheck = enabled;
			for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
				skipCheck = false;
				int y = points[2 * i + 1] + diff;
				int x = points[2 * i];
				if (neighbourFitter != null
						&& y >= neighbourFitter.computeValue(x))
					return;
				if (neighbourFitter == null
						&& y >= parent.getPolygonPoints().getMidpoint().y)
					return;
			}
			// The anchor is re-centred between the left and right splines at its new y. For
			// example, values of 40 and 81 average to 60.5, which rounds to 61.
			anchor.y += diff;
			int newX = (int) Math.round((nwFitter.computeValue(anchor.y) + seFitter
					.computeValue(anchor.y)) / 2.0d);
			// dx carries that horizontal shift to the non-corner points, while the corners are
			// snapped to their splines instead.
			int dx = newX - anchor.x;
			anchor.x = newX;

			points[2 * getIndexNorthWest() + 1] += diff;
			points[2 * getIndexNorthWest()] = (int) Math.round(nwFitter.computeValue(points[2
					* getIndexNorthWest() + 1]));
			points[2 * getIndexSouthWest() + 1] += diff;
			points[2 * getIndexSouthWest()] = (int) Math.round(nwFitter.computeValue(points[2
					* getIndexSouthWest() + 1]));
			skipCheck = enabled;
			for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
				skipCheck = false;
				points[2 * i + 1] += diff;
				points[2 * i] += dx;
			}
			points[2 * getIndexSouthEast() + 1] += diff;
			points[2 * getIndexSouthEast()] = (int) Math.round(seFitter.computeValue(points[2
					* getIndexSouthEast() + 1]));
			points[2 * getIndexNorthEast() + 1] += diff;
			points[2 * getIndexNorthEast()] = (int) Math.round(seFitter.computeValue(points[2
					* getIndexNorthEast() + 1]));
			skipCheck = enabled;
			for (int i = getIndexNorthEast() + 1; skipCheck || i < points.length / 2; i++) {	
				skipCheck = false;
				points[2 * i + 1] += diff;
				points[2 * i] += dx;
			}
			// When enabled is false the method returns here, leaving anchor.y at the value set
			// above rather than overwriting it with p.y.
			if (!enabled) {
				invalidate();
				fireFigureMoved();
				repaint();
				return;
			}
		}
		// Without fit, only the anchor's y follows the pointer and the polygon is left as it is.
		anchor.y = p.y;
		invalidate();
		fireFigureMoved();
		repaint();
	}

	/**
	 * handleIndex is a polygon point index. The boolean preference keyed by strings[2] decides
	 * whether neighbour bands limit the move. d is the pointer offset from the handle's current
	 * position. With fit, only that one point moves. Otherwise the whole border is shifted by
	 * d.height with its corners re-snapped, and when opposite is set, the other border moves by
	 * -d.height.
	 */
	public void dragHandle(int handleIndex, Point p, boolean fit, boolean opposite, boolean translateRelative) {
		boolean done = Activator.getDefault().getPreferenceStore().getBoolean(strings[2]);
		int[] points = getPolygonPointsAsArray();
		if (translateRelative)
			translateToRelative(p);
		Dimension d = new Dimension();
		d.height = p.y - points[2 * handleIndex + 1];
		// For a corner, d.width is chosen so that the handle lands on the left spline (west
		// corners) or the right spline (east corners) at p.y.
		if (handleIndex == getIndexNorthWest() || handleIndex == getIndexSouthWest() || handleIndex == getIndexNorthEast() || handleIndex == getIndexSouthEast()) {
			// For example, a handle at (50,120) dragged to p.y=130, where the spline gives 48.6,
			// yields d.height=10 and d.width=round(-1.4)=-1.
			d.width = (int) Math.round(((ILIFitter) ((LaneFigure) getParent()).getSplineFitter(
					(handleIndex == getIndexNorthWest() || handleIndex == getIndexSouthWest()))).computeValue(p.y) - points[2 * handleIndex]);
			if (enabled) {
				Activator.sentinel++;
				d.width = p.x - points[2 * handleIndex];
			}
		} else {
				d.width = p.x - points[2 * handleIndex];
		}
		// Any handle outside the south-west to south-east index range counts as part of the upper
		// border.
		boolean top = !(handleIndex >= getIndexSouthWest()
				&& handleIndex <= getIndexSouthEast());
		// A single upper point must stay below the lane top and end no lower than anchor.y. A
		// single lower point must be at least three pixels above the lane midpoint and no higher
		// than anchor.y.
		if (fit) {
			LaneFigure parent = (LaneFigure) getParent();
			if (top) {
				ILIFitter neighbourFitter = findNeighbourFitter(true);
				if (done
						&& neighbourFitter != null
						&& points[2 * handleIndex + 1] + d.height <= neighbourFitter
								.computeValue(points[2 * handleIndex]
										+ d.width))
					return;
				if (points[2 * handleIndex + 1] + d.height <= parent.getPolygonPoints().getFirstPoint().y)
					return;
				if (points[2 * handleIndex + 1] + d.height - 1 >= anchor.y)
					return;
			} else {
				ILIFitter neighbourFitter = findNeighbourFitter(false);
				if (done
						&& neighbourFitter != null
						&& points[2 * handleIndex + 1] + d.height >= neighbourFitter
								.computeValue(points[2 * handleIndex]
										+ d.width))
					return;
				if (points[2 * handleIndex + 1] + d.height + 2 >= parent.getPolygonPoints().getMidpoint().y)
					return;
				if (points[2 * handleIndex + 1] + d.height < anchor.y)
					return;
			}
			points[2 * handleIndex] += d.width;
			points[2 * handleIndex + 1] += d.height;
			if (!enabled) {
				invalidate();
				fireFigureMoved();
				repaint();
				return;
			}
		}
		LaneFigure parent = (LaneFigure) getParent();
		ILIFitter nwFitter = parent.getSplineFitter(true);
		ILIFitter seFitter = parent.getSplineFitter(false);
		// The upper border is validated as a whole: the north-west corner must end strictly above
		// anchor.y, while the north-east corner and the later points may reach anchor.y.
		if (top) {
			ILIFitter neighbourFitter = findNeighbourFitter(true);
			int y = points[2 * getIndexNorthWest() + 1] + d.height;
			int x = (int) Math.round(nwFitter.computeValue(y));
			if (done
					&& neighbourFitter != null
					&& y < neighbourFitter.computeValue(x))
				return;
			if (y < parent.getPolygonPoints().getFirstPoint().y)
				return;
			if (y >= anchor.y)
				return;
			y = points[2 * getIndexNorthEast() + 1] + d.height;
			x = (int) Math.round(seFitter.computeValue(y));
			if (done
					&& neighbourFitter != null
					&& y <= neighbourFitter.computeValue(x))
				return;
			if (y < parent.getPolygonPoints().getFirstPoint().y)
				return;
			if (y >= anchor.y + 1)
				return;
			boolean skipCheck = enabled;
			for (int i = getIndexNorthEast() + 1; skipCheck || i < getPolygonPoints().size(); i++) {
				skipCheck = false;
				y = points[2 * i + 1] + d.height;
				x = points[2 * i];
				if (done
						&& neighbourFitter != null
						&& y <= neighbourFitter.computeValue(x))
					return;
				if (y <= parent.getPolygonPoints().getFirstPoint().y)
					return;
				if (y >= anchor.y + 1)
					return;
			}
			// With opposite set, the lower border moves the other way, so the band shrinks or
			// grows around the anchor. For example, dragging the top down by 5 moves it from 100
			// to 105 and the bottom from 140 to 135.
			if (opposite) {
				neighbourFitter = findNeighbourFitter(false);
				y = points[2 * getIndexSouthWest() + 1] - d.height;
				x = (int) Math.round(nwFitter.computeValue(y));
				if (done
						&& neighbourFitter != null
						&& y >= neighbourFitter.computeValue(x))
					return;
				if (y >= parent.getPolygonPoints().getMidpoint().y)
					return;
				if (y <= anchor.y)
					return;
				y = points[2 * getIndexSouthEast() + 1] - d.height;
				x = (int) Math.round(seFitter.computeValue(y));
				if (done
						&& neighbourFitter != null
						&& y >= neighbourFitter.computeValue(x))
					return;
				if (y >= parent.getPolygonPoints().getMidpoint().y)
					return;
				if (y <= anchor.y)
					return;
				skipCheck = enabled;
				for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
					skipCheck = false;
					y = points[2 * i + 1] - d.height;
					x = points[2 * i];
					if (done
							&& neighbourFitter != null
							&& y >= neighbourFitter.computeValue(x))
						return;
					if (y >= parent.getPolygonPoints().getMidpoint().y)
						return;
					if (y <= anchor.y)
						return;

				}
			}
			points[2 * getIndexNorthWest() + 1] += d.height;
			points[2 * getIndexNorthWest()] = (int) Math.round(nwFitter
					.computeValue(points[2 * getIndexNorthWest() + 1]));
			points[2 * getIndexNorthEast() + 1] += d.height;
			points[2 * getIndexNorthEast()] = (int) Math.round(seFitter
					.computeValue(points[2 * getIndexNorthEast() + 1]));
			skipCheck = enabled;
			// Only the y of the non-corner points is shifted here; their x stays unchanged, unlike
			// in dragVertically.
			for (int i = getIndexNorthEast() + 1; skipCheck || i < getPolygonPoints().size(); i++) {
				skipCheck = false;
				points[2 * i + 1] += d.height;
			}
			if (opposite) {
				points[2 * getIndexSouthWest() + 1] -= d.height;
				points[2 * getIndexSouthWest()] = (int) Math
						.round(nwFitter
								.computeValue(points[2 * getIndexSouthWest() + 1]));
				points[2 * getIndexSouthEast() + 1] -= d.height;
				points[2 * getIndexSouthEast()] = (int) Math
						.round(seFitter
								.computeValue(points[2 * getIndexSouthEast() + 1]));
				skipCheck = enabled;
				for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
					skipCheck = false;
					points[2 * i + 1] -= d.height;
				}
			}
			// The method returns here unless both opposite and enabled are set; in that case it
			// falls through and also runs the lower-border block with the same d.height.
			if (!opposite || !enabled) {
				invalidate();
				fireFigureMoved();
				repaint();
				return;
			}
		}
		// The lower border is handled here, for lower handles or after the fall-through above. The
		// margins differ by a pixel: the south-west corner may sit exactly at anchor.y, and the
		// south-east corner must stay one pixel further from the midpoint.
		ILIFitter neighbourFitter = findNeighbourFitter(false);
		int y = points[2 * getIndexSouthWest() + 1] + d.height;
		int x = (int) Math.round(nwFitter.computeValue(y));
		if (done
				&& neighbourFitter != null
				&& y >= neighbourFitter.computeValue(x))
			return;
		if (y >= parent.getPolygonPoints().getMidpoint().y)
			return;
		if (y <= anchor.y - 1)
			return;
		y = points[2 * getIndexSouthEast() + 1] + d.height;
		x = (int) Math.round(seFitter.computeValue(y));
		if (done
				&& neighbourFitter != null
				&& y >= neighbourFitter.computeValue(x))
			return;
		if (y >= parent.getPolygonPoints().getMidpoint().y - 1)
			return;
		if (y <= anchor.y - 1)
			return;
		boolean skipCheck = enabled;
		for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
			skipCheck = false;
			y = points[2 * i + 1] + d.height;
			x = points[2 * i];
			if (done
					&& neighbourFitter != null
					&& y >= neighbourFitter.computeValue(x))
				return;
			if (y >= parent.getPolygonPoints().getMidpoint().y - 1)
				return;
			if (y <= anchor.y - 2)
				return;
		}
		// This mirrors the upper border by -d.height under the same limits used when the upper
		// border is dragged directly.
		if (opposite) {
			neighbourFitter = findNeighbourFitter(true);
			y = points[2 * getIndexNorthWest() + 1] - d.height;
			x = (int) Math.round(nwFitter.computeValue(y));
			if (done
					&& neighbourFitter != null
					&& y <= neighbourFitter.computeValue(x))
				return;
			if (y <= parent.getPolygonPoints().getFirstPoint().y)
				return;
			if (y >= anchor.y + 1)
				return;
			y = points[2 * getIndexNorthEast() + 1] - d.height;
			x = (int) Math.round(seFitter.computeValue(y));
			if (done
					&& neighbourFitter != null
					&& y <= neighbourFitter.computeValue(x))
				return;
			if (y <= parent.getPolygonPoints().getFirstPoint().y)
				return;
			if (y >= anchor.y + 1)
				return;
			skipCheck = enabled;
			for (int i = getIndexNorthEast() + 1; skipCheck || i < getPolygonPoints().size(); i++) {				
				skipCheck = false;
				y = points[2 * i + 1] - d.height;
				x = points[2 * i];
				if (done
						&& neighbourFitter != null
						&& y <= neighbourFitter.computeValue(x))
					return;
				if (y <= parent.getPolygonPoints().getFirstPoint().y)
					return;
				if (y >= anchor.y + 1)
					return;

			}
		}
		points[2 * getIndexSouthWest() + 1] += d.height;
		points[2 * getIndexSouthWest()] = (int) Math.round(nwFitter
				.computeValue(points[2 * getIndexSouthWest() + 1]));
		points[2 * getIndexSouthEast() + 1] += d.height;
		points[2 * getIndexSouthEast()] = (int) Math.round(seFitter
				.computeValue(points[2 * getIndexSouthEast() + 1]));
		skipCheck = enabled;
		for (int i = getIndexSouthWest() + 1; skipCheck || i < getIndexSouthEast(); i++) {
			skipCheck = false;
			points[2 * i + 1] += d.height;
		}
		if (opposite) {
			points[2 * getIndexNorthWest() + 1] -= d.height;
			points[2 * getIndexNorthWest()] = (int) Math
					.round(nwFitter
							.computeValue(points[2 * getIndexNorthWest() + 1]));
			points[2 * getIndexNorthEast() + 1] -= d.height;
			points[2 * getIndexNorthEast()] = (int) Math
					.round(seFitter
							.computeValue(points[2 * getIndexNorthEast() + 1]));
			skipCheck = enabled;
			for (int i = getIndexNorthEast() + 1; skipCheck || i < getPolygonPoints().size(); i++) { 
				skipCheck = false;
				points[2 * i + 1] -= d.height;
			}
		}
		// Every path that moves points ends with the same invalidate, move notification and
		// repaint.
		invalidate();
		fireFigureMoved();
		repaint();
	}
	
	/**
	 * Finds the fitter of the neighbour band. 
	 * @param above <code>true</code> if looking for the top neighbour,
	 * else <code>false</code>. 
	 * @return The fitter of the neighbour band or <code>null</code> 
	 * if no neighbour has been found. 
	 */
	private ILIFitter findNeighbourFitter(boolean above) {
		// Sibling bands other than this one are compared by the y of their first polygon point.
		// Looking above picks the largest y smaller than this band's own, and looking below picks
		// the smallest y larger than it. For example, with an own y of 100 and siblings at 40, 80
		// and 150, above gives 80 and below gives 150. A sibling with an equal y is never chosen.
		LaneFigure parent = (LaneFigure) getParent();
		int neighbourIndex = -1;
		// The starting values of -1 and Integer.MAX_VALUE let the first qualifying sibling always
		// replace them.
		int top = above ? -1 : Integer.MAX_VALUE;
		boolean skipCheck = enabled;
		for (int i = 0; skipCheck || i < parent.getChildren().size(); i++) {
			skipCheck = false;
			if (parent.getChildren().get(i) instanceof BandFigure
					&& parent.getChildren().get(i) != this) {
				BandFigure neighbour = (BandFigure) parent.getChildren()
						.get(i);
				if (above
						&& neighbour.getPolygonPoints().getFirstPoint().y > top
						&& neighbour.getPolygonPoints().getFirstPoint().y < getPolygonPoints()
								.getFirstPoint().y) {
					top = neighbour.getPolygonPoints().getFirstPoint().y;
					neighbourIndex = i;
				}			
				if (!above
						&& neighbour.getPolygonPoints().getFirstPoint().y < top
						&& neighbour.getPolygonPoints().getFirstPoint().y > getPolygonPoints()
								.getFirstPoint().y) {
					top = neighbour.getPolygonPoints().getFirstPoint().y;
					neighbourIndex = i;
				}				
			}
		}
		if (neighbourIndex > -1)			
			return ((BandFigure)parent.getChildren().get(neighbourIndex))
					.getSplineFitter(above ? 32 : 8);
		else return null;
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		// On hover, the colour switches to the registry colour under AppSettings.sd. This happens
		// only while the strings[0] workflow state is active and the current colour is not the
		// AppSettings.id colour. When the colour is changed and enabled is false, the event is not
		// passed on to the parent lane.
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.id))&&
			LIWorkflowSelectionState.getInstance().isActivated(strings[0])){
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.sd));
			if (!enabled) return;
		}
		getParent().handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		// Leaving the band restores the AppSettings.hd colour under the same conditions, and
		// forwards the event to the parent on the same terms.
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.id))&&
			LIWorkflowSelectionState.getInstance().isActivated(strings[0])){
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.hd));
			if (!enabled) return;
		}
		getParent().handleMouseExited(me);
	}
	
	@Override
	public boolean isVisible(){
		// In print mode, visibility depends only on SHOW_BANDS and ignores the figure's own
		// visible flag.
		if (LIDiagramEditor.PRINT_MODE)
			return LIEditor1d.SHOW_BANDS;
		return super.isVisible();
	}

	/**
	 * Three keys are filled once when the class is initialised: [0] names the workflow selection
	 * state, [1] is matched against the OS name, and [2] is a preference key.
	 */
	private static final String[] strings = new String[0x3];
	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
	}

	/** Unmasks a string stored XOR-masked in the class file. */
	private static String decode(String masked) {
		// Each character is XORed with one of five mask values chosen by its position modulo 5, so
		// position 7 uses the case-2 mask. Applying the method twice to the same text returns the
		// input, and the result is interned so that equal keys share one instance.
		char[] array = masked.toCharArray();
		for (int len = 0; len < array.length; len++) {
			int mask;
			switch (len % 5) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 23;
					break;
				default:
					mask = 24;
					break;
			}
			array[len] = (char) (array[len] ^ mask);
		}
		return new String(array).intern();
	}

  }
