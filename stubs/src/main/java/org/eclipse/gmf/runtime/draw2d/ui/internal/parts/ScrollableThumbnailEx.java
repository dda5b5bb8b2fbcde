// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.draw2d.ui.internal.parts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A thumbnail that marks the visible part of a viewport; dragging the mark scrolls the viewport.
 */
public class ScrollableThumbnailEx extends ThumbnailEx {

	private final Viewport viewport;

	private final IFigure selector = new SelectorFigure();

	private final PropertyChangeListener rangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			reconfigureSelector();
		}
	};

	private final FigureListener figureListener = new FigureListener() {
		public void figureMoved(IFigure source) {
			reconfigureSelector();
		}
	};

	public ScrollableThumbnailEx(Viewport viewport) {
		this.viewport = viewport;
		add(selector);
		Dragger dragger = new Dragger();
		selector.addMouseListener(dragger);
		selector.addMouseMotionListener(dragger);
		selector.setCursor(Cursors.HAND);
		viewport.getHorizontalRangeModel().addPropertyChangeListener(rangeListener);
		viewport.getVerticalRangeModel().addPropertyChangeListener(rangeListener);
		addFigureListener(figureListener);
	}

	public void deactivate() {
		viewport.getHorizontalRangeModel().removePropertyChangeListener(rangeListener);
		viewport.getVerticalRangeModel().removePropertyChangeListener(rangeListener);
		removeFigureListener(figureListener);
		super.deactivate();
	}

	/** The viewport's visible area in thumbnail coordinates. */
	private Rectangle getVisibleArea() {
		RangeModel h = viewport.getHorizontalRangeModel();
		RangeModel v = viewport.getVerticalRangeModel();
		double sx = getScaleX(), sy = getScaleY();
		Rectangle client = getClientArea();
		return new Rectangle(client.x + (int) Math.round((h.getValue() - h.getMinimum()) * sx),
				client.y + (int) Math.round((v.getValue() - v.getMinimum()) * sy),
				(int) Math.round(h.getExtent() * sx), (int) Math.round(v.getExtent() * sy));
	}

	private void reconfigureSelector() {
		selector.setBounds(getVisibleArea());
	}

	protected void layout() {
		super.layout();
		reconfigureSelector();
	}

	private static final class SelectorFigure extends Figure {

		SelectorFigure() {
			setOpaque(false);
		}

		protected void paintFigure(Graphics g) {
			Rectangle r = getBounds().getCopy();
			r.width--;
			r.height--;
			g.setForegroundColor(ColorConstants.menuBackgroundSelected);
			g.drawRectangle(r);
		}
	}

	private final class Dragger implements MouseListener, MouseMotionListener {

		private Point start;

		private Point viewLocation;

		public void mousePressed(MouseEvent me) {
			start = me.getLocation();
			viewLocation = viewport.getViewLocation();
			me.consume();
		}

		public void mouseReleased(MouseEvent me) {
			start = null;
		}

		public void mouseDragged(MouseEvent me) {
			if (start == null)
				return;
			Dimension d = me.getLocation().getDifference(start);
			viewport.setViewLocation(viewLocation.x + Math.round(d.width / getScaleX()),
					viewLocation.y + Math.round(d.height / getScaleY()));
			me.consume();
		}

		public void mouseDoubleClicked(MouseEvent me) {
		}

		public void mouseEntered(MouseEvent me) {
		}

		public void mouseExited(MouseEvent me) {
		}

		public void mouseMoved(MouseEvent me) {
		}

		public void mouseHover(MouseEvent me) {
		}
	}
}
