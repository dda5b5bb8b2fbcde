package com.obnozo.labimage1d.command;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

/**
 * Command to add a new point to an region of interest (specialized).
 */
public class AddCoordinateCommand extends LICommandAddCoordinate {

	/**
	 * Instantiates a new add coordinate command.
	 *
	 * @param domain the domain
	 * @param label the label
	 * @param child the child
	 * @param index the index
	 * @param newPoint the new point
	 */
	public AddCoordinateCommand(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child, int index, Point newPoint, boolean connectToPrevious) {
		super(domain, label, child, index, newPoint, connectToPrevious);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate#doExecuteWithResult(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		CommandResult result = super.doExecuteWithResult(monitor, info);
		if (result.getStatus().getSeverity() != IStatus.OK){
			return result;
		}
		
		final LaneFigure2 figure = (LaneFigure2)getChild().getFigure();
		if(getIndex() > figure.getIndexSouthWest() && getIndex() <= figure.getIndexSouthEast()){
			figure.setIndexSouthEast(figure.getIndexSouthEast() + 1);
			figure.setIndexNorthEast(figure.getIndexNorthEast() + 1);
		}
		return result;				
	}

}
