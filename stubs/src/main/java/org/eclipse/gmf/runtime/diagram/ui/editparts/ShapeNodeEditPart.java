// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The edit part of a node view drawn as a shape. Its figure is placed by the bounds of its view.
 */
public abstract class ShapeNodeEditPart extends GraphicalEditPart {

	public ShapeNodeEditPart(View view) {
		super(view);
	}

	protected IFigure createFigure() {
		return createNodeFigure();
	}

	/** Creates the figure of the node. */
	protected abstract NodeFigure createNodeFigure();

	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshBounds();
	}

	/** Gives the figure the bounds stored in the view (-1 meaning the preferred width or height). */
	protected void refreshBounds() {
		View view = getNotationView();
		if (!(view instanceof Node) || !(getParent() instanceof org.eclipse.gef.GraphicalEditPart) || getFigure().getParent() == null)
			return;
		LayoutConstraint constraint = ((Node) view).getLayoutConstraint();
		if (!(constraint instanceof Bounds))
			return;
		Bounds bounds = (Bounds) constraint;
		Rectangle rectangle = new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		((org.eclipse.gef.GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), rectangle);
	}

	protected void handleNotificationEvent(Notification notification) {
		if (notification.getNotifier() instanceof LayoutConstraint)
			refreshBounds();
		else
			super.handleNotificationEvent(notification);
	}
}
