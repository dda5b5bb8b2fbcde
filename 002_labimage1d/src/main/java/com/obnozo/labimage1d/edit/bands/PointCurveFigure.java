/*
 * Draws an editable curve through a list of points and labels it with a formatted number, keeping
 * a second list of t values that runs parallel to the points. setPolygonPoints loads the points
 * and t values together, and movePointEx and removePointAt keep the two lists index-aligned. Hit
 * testing and rendering go through a Lagrange fitter built from the current points. The fitter is
 * cached, and every change to the points clears it so that the next getSplineFitter call rebuilds
 * it. paintFigure draws the text last set by formatValue beside the first point, so formatValue
 * should be called before painting.
 */
package com.obnozo.labimage1d.edit.bands;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.external.LIEditor1d;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.JFaceResources;

/**
 * Figure for a curve through points that carry t values.
 */
public class PointCurveFigure extends LIAreaFigure {
	
	/**
	 * Largest vertical distance, in figure units, at which containsPoint still counts a location
	 * as lying on the curve.
	 */
	private int tolerance = 2;
	/**
	 * Cached fitter for the current points; null means it must be rebuilt before use.
	 */
	private ILIFitter fitter;
	/**
	 * One t value per polygon point, at the same index as that point.
	 */
	private ArrayList<Integer> tValues;
	private DecimalFormat format;
	private String text;

	/**
	 * Creates the formatter lazily on first use. It is the default-locale number format cast to
	 * DecimalFormat, with at least one fraction digit, so 12 is shown as "12.0" with the locale's
	 * decimal separator.
	 */
	private DecimalFormat getFormat() {
		if (format == null) {
			format = (DecimalFormat) DecimalFormat.getInstance();
			format.setMinimumFractionDigits(1);
		}
		return format;
	}
	
	/**
	 * Format the value to be displayed.
	 * @param value the value. 
	 */
	public void formatValue(double value) {
		// The result is kept in text, which paintFigure draws; no label is produced until this has
		// been called.
		text = getFormat().format(value);
	}
	
	
	@Override
	public void setPolygonPoints(EList<Coordinate> points) {
		// A null or empty list gives empty point and t-value lists rather than null ones, so later
		// size checks and loops still work.
		if (points != null && points.size() != 0) {
			setPolygonPoints(new PointList(points.size()));
			setTValues(new ArrayList<Integer>(points.size()));
			for (int i = 0; i < points.size(); i++) {
				getPolygonPoints().addPoint(new Point(
						points.get(i).getX(),
						points.get(i).getY()));
				getTValues().add(points.get(i).getT());
			}
		} else {
			setPolygonPoints(new PointList());
			setTValues(new ArrayList<Integer>());
		}
		// The points have been replaced, so the cached fitter no longer matches them.
		fitter = null;
	}
	
	@Override
	public ILIFitter getSplineFitter(int height) {
		// The height argument is not used; the fitter depends only on the current points and is
		// rebuilt only after it has been cleared.
		if (fitter == null) {
			ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>(getPolygonPoints().size());
			for (int i = 0; i < getPolygonPoints().size(); i++) {
				points.add(new LIDoublePrecisionPoint(getPolygonPoints().getPoint(i).x, getPolygonPoints().getPoint(i).y));
			}
			fitter = new LIFitterLagrangeInterpolation(points);
		}
		return fitter;
	}
	
	/**
	 * Move a point of the curve.
	 * @param index the index of the point to move.
	 * @param newPos the new position of the point.
	 * @param t the new t of the point.
	 */
	public void movePointEx(int index, Point newPos, int t) {
		// Offset from the stored point to the new position; for example, moving (10,20) to (13,25)
		// gives width 3 and height 5.
		Dimension d = newPos.getDifference(getPolygonPoints().getPoint(index));
		int[] coords = getPolygonPointsAsArray();		
		// Only interior points shift horizontally; the first and last points keep their x and move
		// only vertically, so the curve's x span stays fixed.
		if (index > 0 && index < (getPolygonPoints().size() - 1)) {
			coords[2*index] += d.width;
		}
		coords[2*index+1] += d.height;		
		// The t value is replaced at the same index so it stays paired with the moved point.
		getTValues().set(index, t);
		// Clears the cache so hit testing and fitting use the new position.
		fitter = null;
		invalidate();
		fireFigureMoved();
		repaint();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.IFigure#containsPoint(int, int)
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		// Checks only the vertical distance to the fitted value at x. With tolerance 2, a fitted
		// value of 40.3 and y = 42, the distance is 1.7 and the point counts as on the curve.
		return (Math.abs(getSplineFitter(0).computeValue(x) - y) <=  tolerance);
	}
	
	/**
	 * Remove the point with the given index.
	 * @param index the index.
	 */
	public void removePointAt(int index) {
		getPolygonPoints().removePoint(index);
		// Removes the matching t value so the two lists stay aligned; the fitter is then cleared.
		getTValues().remove(index);
		fitter = null;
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
		// In print mode a static print flag alone decides visibility, and workflow state is
		// ignored.
		if (LIDiagramEditor.PRINT_MODE) {
			return LIEditor1d.SHOW_MW_LINES;
		}
		boolean isActivated = true;
		try {
			// If the workflow state lookup throws a NullPointerException, isActivated stays true
			// and the figure is still shown.
			isActivated = LIWorkflowSelectionState.getInstance().isActivated(keys[0]);
		} catch (NullPointerException e) {
			// fall back to visible
		} 
		if (super.isVisible() && isActivated) {
			return true;
		} else {
			return false;
		}
	}
	
	protected void paintFigure(Graphics graphics) {
		if(Platform.getOS().contains(keys[1])) {
			graphics.setLineWidth(1);
		}
		graphics.setForegroundColor(
				JFaceResources.getColorRegistry().get(AppSettings.MW_LINE_COLOR));
		PointList list = getPolygonPoints();
		graphics.drawPolyline(list);
		double scale = graphics.getAbsoluteScale();
		// Undoes the zoom so the label is drawn in device pixels at a fixed size; positions are
		// then multiplied by the saved scale by hand.
		graphics.scale(1/graphics.getAbsoluteScale());
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			// The value label is drawn in normal editing, and in print mode only when values are
			// enabled for printing.
			if ((LIDiagramEditor.PRINT_MODE && LIEditor1d.SHOW_MW_VALUES) || !LIDiagramEditor.PRINT_MODE) {
				int image1Height = ProjectImageHelper.getSecondImagePlus(editor.getProject()).getHeight();
				int image1Width = ProjectImageHelper.getSecondImagePlus(editor.getProject()).getWidth();
				graphics.setClip(new Rectangle(0, 0, (int)(image1Height * scale), (int)(image1Width * scale)));
				graphics.setForegroundColor(
						JFaceResources.getColorRegistry().get(AppSettings.MW_VALUE_COLOR));
				// The label is anchored at the first polygon point, converted to device pixels
				// with the saved scale.
				int x = (int) (list.getFirstPoint().x * scale);
				int y = (int) (list.getFirstPoint().y * scale);
				// Drawn 2 pixels below the first point.
				graphics.drawString(text, x, y + 2);
			}
		}
		
	}

	/**
	 * Set the t values of the curve points.
	 * @param points the t values.
	 */
	public void setTValues(ArrayList<Integer> points) {
		this.tValues = points;
	}

	/**
	 * Get the t values of the curve points.
	 * @return the t values.
	 */
	public ArrayList<Integer> getTValues() {
		return tValues;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#handleMouseEntered(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void handleMouseEntered(MouseEvent me) {
		setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.HOVER_COLOR));
		super.handleMouseEntered(me);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#handleMouseExited(org.eclipse.draw2d.MouseEvent)
	 */
	@Override
	public void handleMouseExited(MouseEvent me) {
		setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.MW_LINE_COLOR));
		super.handleMouseExited(me);
	}
	
	/**
	 * Lookup keys decoded once when the class loads; keys[0] is the workflow activation key and
	 * keys[1] is matched against the OS name.
	 */
	private static final String[] keys = { decode(""), decode("") };

	// strings are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The decoded string is interned, so equal keys share a single pooled instance.
		return new String(chars).intern();
	}

	
}
