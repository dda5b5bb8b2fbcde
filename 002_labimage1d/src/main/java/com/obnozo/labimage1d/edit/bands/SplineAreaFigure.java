/*
 * Draws and edits a curve inside a lane by fitting a cubic spline through the polygon's vertices.
 * paintFigure samples the spline once per pixel column and records the lowest and highest y it
 * reached, and getBounds folds those into the bounds so the curve's swing beyond its vertices
 * stays inside them. containsPoint tests hits against the same spline, scaled by the editor zoom.
 * movePoint keeps a dragged vertex between limits taken from the parent lane's fitters. Mouse
 * enter and exit swap the foreground between two registry colors.
 */
package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;

/**
 * The area spline figure. Based on a spline interpolation algorithm. Basically
 * it draws a curve through the given vertices.
 */

public class SplineAreaFigure extends LIAreaFigure {
	/** The hit tolerance for manipulating the figure. */
	private int hitTolerance = 5;
	/** The minimum y value of the plotted curve. */
	private int minY;
	/** The maximum y value of the plotted curve. */
	private int maxY;
	
	/**
	 * Builds a new fitter on each call from the current vertices in polygon order, so vertex
	 * changes are picked up the next time it is called.
	 */
	@Override
	public ILIFitter getSplineFitter(int maxSpacing) {
		int size = getPolygonPoints().size();

		ArrayList points = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			points.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(i).x, getPolygonPoints().getPoint(i).y));
		}
		return new LIFitterCubicSplineInterpolation(points);
	}
	

	public void movePoint(int index, Point p) {
		// The incoming point is converted into this figure's relative coordinates before it is
		// compared with the stored vertices.
		translateToRelative(p);

		Point oldP = getPolygonPoints().getPoint(index);

		// calculate diff of point...
		Dimension pointDiff = p.getDifference(oldP);

		// translate points
		int[] newPoints = getPolygonPointsAsArray();

		Dimension diff = new Dimension();
		// The flat array is laid out x0, y0, x1, y1 and so on, so vertex i sits at 2i and 2i+1.
		diff.height = p.y - newPoints[index * 2 + 1];
		diff.width = p.x - newPoints[index * 2];

		// check allowed rect
		LaneFigure lane = (LaneFigure) getParent();
		// The parent is cast to LaneFigure, so this method requires the figure to sit directly
		// inside a lane; that lane's fitter gives the upper y limit at the new x.
		ILIFitter topLF = lane.getSplineFitter(8);

		// check top
		if (topLF != null && ((newPoints[2 * index + 1] + diff.height <= topLF.computeValue(newPoints[2 * index] + diff.width)))) {
			// A move that would reach or cross the upper limit is dropped entirely; with no upper
			// fitter, the y of the lane's first vertex serves as the limit.
			return;
		} else if (topLF == null && ((newPoints[2 * index + 1] + diff.height <= lane.getPolygonPoints().getFirstPoint().y))) {
			return;
		}

		ILIFitter bottomLF = lane.getSplineFitter(32);

		// check bottom
		if (bottomLF != null && ((newPoints[2 * index + 1] + diff.height >= bottomLF.computeValue(newPoints[2 * index] + diff.width)))) {
			// A move reaching the lower limit is dropped in the same way; without a lower fitter,
			// the y of the lane polygon's midpoint is used.
			return;
		} else if (bottomLF == null && ((newPoints[2 * index + 1] + diff.height >= lane.getPolygonPoints().getMidpoint().y))) {
			return;
		}

		// first and last point can only be moved on y axis
		if (index > 0 && index < getPolygonPoints().size() - 1) {
			// Inner vertices take the x offset too, while vertex 0 and the last vertex change only
			// in y; with three vertices, only index 1 can move sideways.
			newPoints[index * 2] = newPoints[index * 2] + pointDiff.width;
		}

		newPoints[index * 2 + 1] = newPoints[index * 2 + 1] + pointDiff.height;
		
		// Layout is invalidated and listeners are told before the repaint, so the new shape is
		// laid out before it is redrawn.
		invalidate();
		fireFigureMoved();
        repaint();
	}	

	@Override
	public boolean containsPoint(int x, int y) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		double zoom = 1.0;
		if(editor instanceof ImageDiagramEditor){
			zoom = ((ImageDiagramEditor) editor).getZoomManager().getZoom();
		}
		// The tolerance is divided by the zoom so it stays about the same on screen: at zoom 2.0,
		// 5 / 2.0 gives 2.5, so a point 3 units from the curve misses. Only the vertical distance
		// at x is checked.
		return (Math.abs(getSplineFitter(0).computeValue(x) - y) <= hitTolerance / zoom);
	}
	
	public void removeVertex(int position) {
		getPolygonPoints().removePoint(position);		
	}
	
	/**
	 * Sets the hit tolerance in pixel.
	 * @param hitTolerance
	 */
	public void setHitTolerance(int hitTolerance){
		this.hitTolerance = hitTolerance;
	}
	
	@Override
	public boolean isVisible() {
		// In print mode the static flag alone decides, and both the workflow state and the
		// inherited visibility are ignored.
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_GRIMACE;
		}
		boolean mwVisible = true; 
		try {
			// If this lookup throws a NullPointerException, mwVisible keeps its default of true
			// and only the inherited visibility counts.
			mwVisible = LIWorkflowSelectionState.getInstance().isActivated(strings[1]);
		} catch (NullPointerException exc) { 	
		}
		
		if (super.isVisible() && mwVisible) {
			return true;
		}
		return false;
	}	
	
	@Override
	public Rectangle getBounds() {
		Rectangle rect = super.getBounds();
		if (rect != null) {
			// The sentinel checks skip the union while paintFigure has reset the extremes, because
			// paintFigure calls getBounds inside its sampling loop; a stored zero is also skipped.
			if (minY != Integer.MAX_VALUE && minY != 0) {
				rect.union(rect.x, minY);
			}
			if (maxY != Integer.MIN_VALUE && maxY != 0) {
				rect.union(rect.x, maxY);
			}
		}
		return rect;
	}	
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// The line width is forced to 1 only when the platform OS name contains the first table
		// entry.
		if (Platform.getOS().contains(strings[0])) {
			graphics.setLineWidth(1);
		}

		// two vertices: draw a straight line
		graphics.setForegroundColor(getForegroundColor());
		// Two vertices are drawn as a straight segment without any fitting.
		if (getPolygonPoints().size() == 2) {
			graphics.drawPolyline(getPolygonPoints());
		} else {

			// plot the interpolated function
			PointList points = new PointList();
			int startX = getBounds().x;
			// The extremes start at the sentinels so that the first sample sets both.
			minY = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			ILIFitter fitter = getSplineFitter(0);
			// One sample is taken per pixel column from the left edge: with width 100 the curve
			// gets 100 points at x = startX to startX + 99, each y rounded to the nearest integer.
			for (int index = 0; index < getBounds().width; index++) {
				Point p = new Point(startX + index, (int) Math.round(fitter.computeValue(startX + index)));

				if (p.y > maxY) {
					maxY = p.y;
				}
				if (p.y < minY) {
					minY = p.y;
				}
				points.addPoint(p);
			}

			graphics.drawPolyline(points);
		}
	}
	

	@Override
	public void handleMouseEntered(MouseEvent me) {
		// The color is set only when it differs, which avoids a redundant update;
		// handleMouseExited restores the normal spline color the same way.
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.COLOR_SPLINE_HIGHLIGHT))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.COLOR_SPLINE_HIGHLIGHT));
		}
		super.handleMouseEntered(me);
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.COLOR_SPLINE))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.COLOR_SPLINE));
		}
		super.handleMouseExited(me);
	}

	/**
	 * Decoded once when the class loads; entry 0 feeds the OS check and entry 1 the workflow
	 * activation key.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Reverses the xor encoding of the string table.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so characters 0 and 5 use the same key; xor
			// is its own inverse, so applying it again restores the input.
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
