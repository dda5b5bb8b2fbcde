/*
 * Snaps one vertical border of a band to the matching border of its parent lane, as a GMF
 * transactional command. moveSelectedLane adds one per band to a lane resize, so the bands follow
 * the lane's new width. The leftBorder flag picks which pair of polygon corners is moved. It
 * assumes the band and lane coordinate lists each hold at least four points.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Runs inside the editing domain's transaction, so the model coordinates it changes are recorded
 * as one undoable change.
 */
class BandBorderCommand extends AbstractTransactionalCommand
{

	private final LINodeEditPartBand1D bandEditPart;

	/**
	 * True moves corners 0 and 1 to the lane's corner 0; false moves corners 3 and 2 to the lane's
	 * corner 3.
	 */
	private final boolean leftBorder;


	BandBorderCommand( TransactionalEditingDomain domain, String commandName, List affectedFiles, LINodeEditPartBand1D bandEditPart, boolean leftBorder)
	{
		super(domain, commandName, affectedFiles);
		this.bandEditPart = bandEditPart;
		this.leftBorder = leftBorder;
	}

	@Override
	protected CommandResult doExecuteWithResult( IProgressMonitor progressMonitor, IAdaptable info) throws ExecutionException
	{
		// Corner indices default to the pair 3 and 2 and are switched to 0 and 1 for the left
		// border. Only x is copied, so the band keeps its vertical extent.
		Band1dArea bandArea1d = AreaType1dUtils.getBandFromEditPart(bandEditPart);
		
		int node = 3;
		int to = 2;
		if (leftBorder)
		{
			node = 0;
			to = 1;
		}
		// The lane comes from the band's parent edit part, which must be a lane edit part.
		// Example: leftBorder false with lane corner 3 at x=120 sets band corners 3 and 2 to
		// x=120.
		Coordinate laneCoordinate = AreaType1dUtils.getLaneFromEditPart(bandEditPart.getParent()).getCoordinates().get(node);
		int x = laneCoordinate.getX();
		// Both corners of the chosen side get the same x, which keeps that band edge vertical. The
		// figure's polygon is then refreshed from the model list so the display matches without
		// waiting for a notification.
		bandArea1d.getCoordinates().get(node).setX(x);
		bandArea1d.getCoordinates().get(to).setX(x);
		
		((BandFigure) bandEditPart.getFigure()).setPolygonPoints(bandArea1d.getCoordinates());

		return CommandResult.newOKCommandResult();
	}
}
