// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

/** Removes the coordinate at an index from the area of an edit part. */
public class LICommandRemoveCoordinate extends AbstractTransactionalCommand {

	private final LIAbstractAreaNodeEditPart child;

	private final int index;

	public LICommandRemoveCoordinate(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child,
			int index) {
		super(domain, label, null);
		this.child = child;
		this.index = index;
	}

	/** The index of the coordinate to remove. */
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
		if (index < 0 || index >= coordinates.size()) {
			return CommandResult.newErrorCommandResult(getLabel());
		}
		return CommandResult.newOKCommandResult(coordinates.remove(index));
	}
}
