// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

/**
 * Writes the polygon of an area's figure back to the area: the coordinates take the figure's
 * points in order; coordinates are added or removed to match their number (new ones with
 * t = 0, existing ones keep their t).
 */
public class LICommandSetCoordinatesFromFigure extends AbstractTransactionalCommand {

	private final LIAbstractAreaNodeEditPart child;

	public LICommandSetCoordinatesFromFigure(TransactionalEditingDomain domain, String label,
			LIAbstractAreaNodeEditPart child) {
		super(domain, label, null);
		this.child = child;
	}

	/** The edit part whose area is changed. */
	public LIAbstractAreaNodeEditPart getChild() {
		return child;
	}

	/** The area of the edit part, or null. */
	protected Area getAreaOfChild() {
		EObject element = child == null ? null : child.resolveSemanticElement();
		return element instanceof Area ? (Area) element : null;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Area area = getAreaOfChild();
		if (area == null || !(getChild().getFigure() instanceof LIAreaFigure)) {
			return CommandResult.newErrorCommandResult(getLabel());
		}
		PointList points = ((LIAreaFigure) getChild().getFigure()).getPolygonPoints();
		EList<Coordinate> coordinates = area.getCoordinates();
		for (int i = 0; i < points.size(); i++) {
			Point p = points.getPoint(i);
			Coordinate c;
			if (i < coordinates.size()) {
				c = coordinates.get(i);
			} else {
				c = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinates.add(c);
			}
			if (c.getX() != p.x) {
				c.setX(p.x);
			}
			if (c.getY() != p.y) {
				c.setY(p.y);
			}
		}
		while (coordinates.size() > points.size()) {
			coordinates.remove(coordinates.size() - 1);
		}
		return CommandResult.newOKCommandResult();
	}
}
