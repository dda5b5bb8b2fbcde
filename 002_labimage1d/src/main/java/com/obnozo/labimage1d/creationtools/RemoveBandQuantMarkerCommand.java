/*
 * A recording command that takes a band's quantification marker off, sets its quantification value
 * to -1.0, and then reruns quantification for the ROI that contains the band. The band's parent is
 * its lane and the lane's parent is the ROI, which is why the recompute walks up two levels from
 * the band part.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/*** Command for removing band quantification marker */
class RemoveBandQuantMarkerCommand extends RecordingCommand {
	final RemoveQuantificationMarkerTool tool;
	private final Band1dArea band;
	/**
	 * The domain handed to the recompute command; the tool passes the same domain here as to the
	 * superclass.
	 */
	private final TransactionalEditingDomain ted;
	private final BandEditPart bandPart;

	/*** Creates new command for removing band quantification marker */
	RemoveBandQuantMarkerCommand(RemoveQuantificationMarkerTool tool, TransactionalEditingDomain domain,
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
		band.setQuantMarker(false);
		band.setQuantValue(-1.0);
		
		// The parent chain is band to lane to ROI, so the grandparent of the band part must be a
		// RoiEditPart or the cast fails.
		ComputeQuantificationCommand cqc = new ComputeQuantificationCommand(ted, (RoiEditPart)bandPart.getParent().getParent());
		try{
			cqc.execute(null, null);
		} catch (ExecutionException e){
			// A failed recompute is only printed; the marker and value changes made above stay in
			// place.
			e.printStackTrace();
		}
	}
}
