// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

/** A change of the coordinate at an index of the area of an edit part; fails when the edit part has no area. */
public abstract class LIAbstractCoordinateCommand extends AbstractTransactionalCommand {

	private final LIAbstractAreaNodeEditPart child;

	private final int index;

	protected LIAbstractCoordinateCommand(TransactionalEditingDomain domain, String label,
			LIAbstractAreaNodeEditPart child, int index) {
		super(domain, label, null);
		this.child = child;
		this.index = index;
	}

	/** The index of the coordinate. */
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
		return changeCoordinates(area.getCoordinates());
	}

	/** Changes the coordinates of the area at the index. */
	protected abstract CommandResult changeCoordinates(EList<Coordinate> coordinates);
}
