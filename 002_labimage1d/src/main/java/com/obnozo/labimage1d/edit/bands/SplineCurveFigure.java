/*
 * Draws a lane curve that is either a polyline through its control points or a smooth curve
 * sampled from a fitter; a boolean preference chooses which. Each getSplineFitter call builds a
 * new fitter from the current points, so there is no cache to invalidate. movePoint accepts a drag
 * only if the new position lies strictly between two boundary curves supplied by the parent
 * LaneFigure2. paintFigure records the vertical extremes of the sampled curve in minY and maxY,
 * and getBounds widens the bounds with them. Hit testing and the bounds padding are divided by the
 * editor zoom so they stay roughly constant on screen.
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
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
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
 * Figure for a spline curve in a lane.
 */
public class SplineCurveFigure extends LIAreaFigure {
	
	/**
	 * Hit tolerance in screen pixels; containsPoint divides it by the zoom.
	 */
	private int tolerance = 5;
	/**
	 * Smallest sampled y from the last smooth paint, which is the top-most point on screen despite
	 * the name.
	 */
	private int maxY;
	private int minY;
	
	@Override
	public ILIFitter getSplineFitter(int height) {
		// The height argument is not used; the fitter type depends only on the preference read
		// below.
		ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>(getPolygonPoints().size());
		for (int i = 0; i < getPolygonPoints().size(); i++) {
			points.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(i).x, getPolygonPoints().getPoint(i).y));
		}
		ILIFitter fitter;
		// If the preference is true, a cubic spline is used; otherwise Lagrange interpolation is
		// used.
		if (Activator.getDefault().getPreferenceStore().getBoolean(keys[0])) {
			fitter = new LIFitterCubicSplineInterpolation(points); 
		} else {
			fitter = new LIFitterLagrangeInterpolation(points);
		}
		return fitter;
	}
	
	public void movePoint(int index, Point newPos) {
		// Converts newPos in place into this figure's relative coordinates so it can be compared
		// with the stored points.
		translateToRelative(newPos);
		Dimension d = newPos.getDifference(getPolygonPoints().getPoint(index));
		int[] coords = getPolygonPointsAsArray();
		Dimension t = new Dimension();
		t.height = newPos.y - coords[2*index+1];
		t.width = newPos.x - coords[2*index];
		LaneFigure2 laneFigure2 = (LaneFigure2) getParent();
		// Boundary curve from the parent lane at height 8. The move is rejected unless the new y
		// is strictly greater than this curve's value at the new x.
		ILIFitter fitter3 = laneFigure2.getSplineFitter(8);
		if (fitter3 != null && 
				coords[2*index+1] + t.height <= fitter3.computeValue(coords[2*index] + t.width)) {
			return;
		}
		// Second boundary at height 32. The move is also rejected unless the new y is strictly
		// less than its value, so the point stays between the two curves.
		ILIFitter fitter = laneFigure2.getSplineFitter(32);
		if (fitter != null && 
				coords[2*index+1] + t.height >= fitter.computeValue(coords[2*index] + t.width)) {
			return;
		}
		// As with the rejection checks, endpoints keep their x and move only vertically.
		if (index > 0 && index < (getPolygonPoints().size() - 1)) {
			coords[2*index] += d.width;
		}
		coords[2*index+1] += d.height;		
		invalidate();
		fireFigureMoved();
		repaint();
		if (Activator.sentinel != 0) {
			LaneFigure2.flag = !LaneFigure2.flag;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.IFigure#containsPoint(int, int)
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		double factor = 1.0;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof ImageDiagramEditor) {
			ImageDiagramEditor editor =	(ImageDiagramEditor) lastEditor;
			factor = editor.getZoomManager().getZoom();
		}
		// Dividing by the zoom keeps the hit zone near 5 screen pixels; at zoom 2, a location
		// passes within 2.5 figure units of the curve.
		return (Math.abs(getSplineFitter(0).computeValue(x) - y) <=  tolerance / factor);
	}
	
	public void removePointAt(int index) {
		getPolygonPoints().removePoint(index);
	}
	
	/**
	 * Set the tolerance.
	 * @param tolerance the tolerance to set
	 */
	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#isVisible()
	 */
	@Override
	public boolean isVisible() {
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_RF_LINES;
		}
		boolean isActivated = true;
		try {
			isActivated = LIWorkflowSelectionState.getInstance().isActivated(keys[2]);
		} catch (NullPointerException e) {
			// fall back to visible
		}
		if (super.isVisible() && isActivated) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#getBounds()
	 */
	@Override
	public Rectangle getBounds() {
		Rectangle rect = super.getBounds();
		if (rect != null) {
			if (getParent() != null) {
				double factor = 1.0;
				ILIEditor lastEditor = LIEditorUtil.getLastEditor();
				if (lastEditor instanceof ImageDiagramEditor) {
					ImageDiagramEditor editor =	(ImageDiagramEditor) lastEditor;
					factor = editor.getZoomManager().getZoom();
				}
				// Extends the bounds downward by the parent's label height, converted to figure
				// units by the zoom, plus 3, so the label area is included.
				rect.height += (((LaneFigure2) getParent()).getLabelHeight() / factor) + 3;
			}
			// Values of 0 and the reset sentinels are skipped. Otherwise the rectangle is grown to
			// include the y extremes from the last smooth paint, so a curve that overshoots its
			// control points stays inside the bounds.
			if (maxY != Integer.MAX_VALUE && maxY != 0) {
				rect.union(rect.x, maxY);
			}
			if (minY != Integer.MIN_VALUE && minY != 0) {
				rect.union(rect.x, minY);
			}
		}
		return rect;
	}
	
	protected void paintFigure(Graphics graphics) {
		if(Platform.getOS().contains(keys[1])) {
			graphics.setLineWidth(1);
		}
		graphics.setForegroundColor(getForegroundColor());
		// A straight polyline is used when smoothing is off, or when there are only two points.
		if (!Activator.getDefault().getPreferenceStore().getBoolean(keys[0])
				|| getPolygonPoints().size() == 2) {
			graphics.drawPolyline(getPolygonPoints());
		} else {
			PointList points = new PointList();
			ILIFitter fitter = getSplineFitter(0);
			int xPos = getBounds().x;
			// Reset to sentinels before sampling, so getBounds calls made during the loop skip the
			// union step.
			this.maxY = Integer.MAX_VALUE;
			this.minY = Integer.MIN_VALUE;
			// Samples one point per integer x across the bounds width, rounding each fitted y to
			// the nearest pixel.
			for (int i = 0; i < getBounds().width; i++) {
				Point p = new Point(xPos + i, (int) Math.round(fitter.computeValue(xPos + i)));
				if (p.y > minY) {
					minY = p.y;
				}
				if (p.y < maxY) {
					maxY = p.y;
				}
				points.addPoint(p);
			}
			graphics.drawPolyline(points);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#handleMouseEntered(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void handleMouseEntered(MouseEvent me) {
		// A figure in the selection colour keeps it during hover; otherwise it switches to the
		// hover colour, and on exit it returns to the line colour.
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.SELECTION_COLOR))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.HOVER_COLOR));
		}
		super.handleMouseEntered(me);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#handleMouseExited(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void handleMouseExited(MouseEvent me) {
		if (!getForegroundColor().equals(JFaceResources.getColorRegistry().get(AppSettings.SELECTION_COLOR))) {
			setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.RF_LINE_COLOR));
		}
		super.handleMouseExited(me);
	}
	
	/**
	 * keys[0] is the smoothing preference key, keys[1] is matched against the OS name, and keys[2]
	 * is the workflow activation key.
	 */
	private static final String[] keys = { decode(""), decode(""), decode("") };

	// strings are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
}
