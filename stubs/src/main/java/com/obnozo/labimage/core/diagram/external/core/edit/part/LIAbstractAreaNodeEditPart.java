// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Color;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

/**
 * The edit part of an area (ROI, lane, band, line ...). Its figure, made by
 * {@link #getAreaFigure()}, is the polygon of the area's coordinates; it follows every change
 * of the area and of its coordinates. Connections (e.g. note attachments) end at the
 * figure's outline.
 */
public abstract class LIAbstractAreaNodeEditPart extends ShapeNodeEditPart implements NodeEditPart {

	public LIAbstractAreaNodeEditPart(View view) {
		super(view);
	}

	/** Makes the figure of the area. */
	protected abstract LIAreaFigure getAreaFigure();

	@Override
	protected NodeFigure createNodeFigure() {
		return getAreaFigure();
	}

	/** The area this edit part shows, or null. */
	private Area getAreaElement() {
		EObject element = resolveSemanticElement();
		return element instanceof Area ? (Area) element : null;
	}

	/** The coordinates of the area (an empty list without an area). */
	public EList<Coordinate> getAreaCoordinates() {
		Area area = getAreaElement();
		return area == null ? ECollections.<Coordinate> emptyEList() : area.getCoordinates();
	}

	/** The bounds of the area's coordinates (an empty rectangle without coordinates). */
	public Rectangle getBounds() {
		EList<Coordinate> coordinates = getAreaCoordinates();
		if (coordinates.isEmpty()) {
			return new Rectangle();
		}
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (Coordinate c : coordinates) {
			minX = Math.min(minX, c.getX());
			maxX = Math.max(maxX, c.getX());
			minY = Math.min(minY, c.getY());
			maxY = Math.max(maxY, c.getY());
		}
		return new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	/** The size of {@link #getBounds()}. */
	public Dimension getSize() {
		return getBounds().getSize();
	}

	/** Draws the figure in the given colour. */
	public void setForegroundColor(Color color) {
		getFigure().setForegroundColor(color);
		getFigure().repaint();
	}

	/** Gives the figure the polygon of the area's coordinates. */
	public void setFigurePolygonFromAreaCoordinates() {
		Area area = getAreaElement();
		IFigure figure = getFigure();
		if (area != null && figure instanceof LIAreaFigure) {
			((LIAreaFigure) figure).setPolygonPoints(area.getCoordinates());
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		setFigurePolygonFromAreaCoordinates();
	}

	/** Listens to the area and to each of its coordinates. */
	@Override
	protected void addSemanticListeners() {
		super.addSemanticListeners();
		addCoordinateListeners();
	}

	private void addCoordinateListeners() {
		Area area = getAreaElement();
		if (area != null) {
			for (Coordinate coordinate : area.getCoordinates()) {
				addListenerFilter(coordinate);
			}
		}
	}

	@Override
	protected void handleNotificationEvent(Notification notification) {
		if (notification.getNotifier() == getAreaElement()) {
			// coordinates may have been added
			addCoordinateListeners();
		}
		super.handleNotificationEvent(notification);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}
}
