/*
 * A recording command that takes a band's normalization marker off, sets its normalization value
 * to -1.0, and reruns normalization for the ROI holding the band. The ROI is reached through the
 * band part's grandparent, that is, band to lane to ROI.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/*** Command for removing normalization marker */
class RemoveNormalizationBandCommand extends RecordingCommand {
	final RemoveNormalizationBandTool tool;
	private final Band1dArea band;
	/**
	 * The domain handed to the normalization recompute; the tool passes the same domain as to the
	 * superclass.
	 */
	private final TransactionalEditingDomain ted;
	private final BandEditPart bandPart;

	/*** Creates new command for removing normalization marker */
	RemoveNormalizationBandCommand(RemoveNormalizationBandTool tool, TransactionalEditingDomain domain,
			String label, Band1dArea band, TransactionalEditingDomain ted, BandEditPart bandPart) {
		super(domain, label);
		this.tool = tool;
		this.band = band;
		this.ted = ted;
		this.bandPart = bandPart;
	}

	/*** Performs the command */
	@Override
	protected void doExecute() {
		band.setNormMarker(false);
		band.setNormValue(-1.0);
		
		// The grandparent of the band part must be a RoiEditPart for this cast to succeed.
		ComputeNormalizationCommand cmc = new ComputeNormalizationCommand(ted, (RoiEditPart)bandPart.getParent().getParent());
		try{
			cmc.execute(null, null);
		} catch (ExecutionException e){
			// A recompute failure is only printed; the cleared marker and reset value remain.
			e.printStackTrace();
		}
	}
}
