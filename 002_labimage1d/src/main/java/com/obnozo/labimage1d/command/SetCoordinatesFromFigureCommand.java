package com.obnozo.labimage1d.command;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

/**
 * Command to set the coordinates from the figure and to update the peak position of the band.
 */
public class SetCoordinatesFromFigureCommand extends LICommandSetCoordinatesFromFigure {
	/**
	 * Instantiates a new set coordinates from figure command.
	 * 
	 * @param domain
	 *            the transactional editing domain
	 * @param label
	 *            the label
	 * @param child
	 *            the graphical edit part
	 */
	public SetCoordinatesFromFigureCommand(TransactionalEditingDomain domain, String label, LIAbstractAreaNodeEditPart child) {
		super(domain, label, child);
		
	}
	
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		boolean inUpdate = SetAutoNamesCommand.inUpdate;
		CommandResult result = super.doExecuteWithResult(monitor, info);
		if (result.getStatus().getCode() == IStatus.ERROR){
			return result;
		}
		
		
		Band1dArea modelArea = AreaType1dUtils.getBandFromEditPart(getChild());
		BandFigure figure = (BandFigure) getChild().getFigure();
		if(modelArea.getPeakX() != figure.getAnchor().x) {
			modelArea.setPeakX(figure.getAnchor().x);
		}
		if(modelArea.getPeakY() != figure.getAnchor().y) {
			modelArea.setPeakY(figure.getAnchor().y);
		}
		
		if(Activator.sentinel != 0) {
			SetAutoNamesCommand.inUpdate = !inUpdate;
		}
		return result;
	}
}
