package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage1d.edit.tracker.BandValueEditTracker;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

public class MarkerHandle extends AbstractHandle {

	protected static final int SIZE = 12;

	/**
	 * Constructs a new handle.
	 */
	public MarkerHandle() {
		initialize();
	}

	/**
	 * Constructs a new handle with the parameters specified. The
	 * EditPart and the locator are initialized.
	 * 
	 * @param owner
	 *            The owning editpart for the handle
	 * @param locator
	 *            The locator used to set the constraint
	 */
	public MarkerHandle(GraphicalEditPart owner, Locator locator) {
		super(owner, locator);
		initialize();
	}

	/**
	 * Constructs a new handle with the parameters specified. Sets the
	 * Locator, Cursor, and Owning EditPart.
	 * 
	 * @param owner
	 *            The owning editpart for the handle
	 * @param locator
	 *            The locator used to set the constraint
	 * @param crs
	 *            The cursor
	 */
	public MarkerHandle(GraphicalEditPart owner, Locator locator, Cursor crs) {
		super(owner, locator, crs);
		initialize();
	}

	protected Color pickFillColor() {
		return JFaceResources.getColorRegistry().get(
				AppSettings.MARKER_HANDLE_COLOR);
	}

	protected void initialize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(org.eclipse.draw2d.Graphics g) {
		Rectangle r = getBounds();
		g.setForegroundColor(pickFillColor());
		g.setBackgroundColor(pickFillColor());
		g.fillOval(r);
	}

	protected DragTracker createDragTracker() {
		return new BandValueEditTracker(getOwner());
	}

	@Override
	public GraphicalEditPart getOwner() {
		return super.getOwner();
	}

}
