package com.obnozo.labimage1d.calculation.background;

import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Removes all quantification markers of an ROI, from its lanes and from their bands, so that a new
 * marker of the other kind can be set.
 */
public class ClearQuantMarkersCommand extends AbstractTransactionalCommand {

	/** The ROI whose markers are removed. */
	private final Roi1dArea roi;

	public ClearQuantMarkersCommand(TransactionalEditingDomain domain, Roi1dArea roi) {
		super(domain, Messages.ClearQuantificationDefaultHandler_GLP_ClearQuantLabel, null);
		this.roi = roi;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Object laneObject : roi.getChildren()) {
			// Children of the ROI that are not lanes are skipped.
			if (!(laneObject instanceof Lane1dArea)) {
				continue;
			}
			Lane1dArea lane = (Lane1dArea) laneObject;
			// Every lane is unmarked. A band is reset only when it is marked, and then its quant
			// value is reset as well.
			lane.setQuantMarker(false);
			for (Object bandObject : lane.getChildren()) {
				if (bandObject instanceof Band1dArea && ((Band1dArea) bandObject).isQuantMarker()) {
					((Band1dArea) bandObject).setQuantMarker(false);
					((Band1dArea) bandObject).setQuantValue(-1.0);
				}
			}
		}
		return CommandResult.newOKCommandResult();
	}
}
