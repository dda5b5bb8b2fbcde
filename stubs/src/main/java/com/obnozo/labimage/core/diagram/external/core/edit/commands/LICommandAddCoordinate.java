// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

/**
 * Inserts a coordinate into the area of an edit part at an index. The new coordinate has
 * t = 0, or the t of the coordinate before it when it is connected to the previous one.
 */
public class LICommandAddCoordinate extends LIAbstractCoordinateCommand {

	private final Point newPoint;
	private final boolean connectToPrevious;

	public LICommandAddCoordinate(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child,
			int index, Point newPoint, boolean connectToPrevious) {
		super(domain, label, child, index);
		this.newPoint = newPoint.getCopy();
		this.connectToPrevious = connectToPrevious;
	}

	@Override
	protected CommandResult changeCoordinates(EList<Coordinate> coordinates) {
		int at = Math.max(0, Math.min(getIndex(), coordinates.size()));
		Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setX(newPoint.x);
		coordinate.setY(newPoint.y);
		if (connectToPrevious && at > 0) {
			coordinate.setT(coordinates.get(at - 1).getT());
		}
		coordinates.add(at, coordinate);
		return CommandResult.newOKCommandResult(coordinate);
	}
}
