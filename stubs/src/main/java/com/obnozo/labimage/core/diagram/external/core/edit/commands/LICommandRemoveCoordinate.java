// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

/** Removes the coordinate at an index from the area of an edit part. */
public class LICommandRemoveCoordinate extends LIAbstractCoordinateCommand {

	public LICommandRemoveCoordinate(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child,
			int index) {
		super(domain, label, child, index);
	}

	@Override
	protected CommandResult changeCoordinates(EList<Coordinate> coordinates) {
		int index = getIndex();
		if (index < 0 || index >= coordinates.size()) {
			return CommandResult.newErrorCommandResult(getLabel());
		}
		return CommandResult.newOKCommandResult(coordinates.remove(index));
	}
}
