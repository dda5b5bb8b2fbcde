// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

/**
 * Inserts a coordinate into the area of an edit part at an index. The new coordinate has
 * t = 0, or the t of the coordinate before it when it is connected to the previous one.
 */
public class LICommandAddCoordinate extends AbstractTransactionalCommand {

	private final LIAbstractAreaNodeEditPart child;

	private final int index;
	private final Point newPoint;
	private final boolean connectToPrevious;

	public LICommandAddCoordinate(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child,
			int index, Point newPoint, boolean connectToPrevious) {
		super(domain, label, null);
		this.child = child;
		this.index = index;
		this.newPoint = newPoint.getCopy();
		this.connectToPrevious = connectToPrevious;
	}

	/** The index of the new coordinate. */
	public int getIndex() {
		return index;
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
		if (area == null) {
			return CommandResult.newErrorCommandResult(getLabel());
		}
		EList<Coordinate> coordinates = area.getCoordinates();
		int at = Math.max(0, Math.min(index, coordinates.size()));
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
