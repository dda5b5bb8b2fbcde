/*
 * A recording command that takes a lane's quantification marker off and then reruns quantification
 * for the ROI holding the lane. Unlike the band version, it leaves any stored value untouched. The
 * lane part's direct parent is taken as the ROI part.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Lane1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/*** Command for removing lane quantification marker */
class RemoveLaneQuantMarkerCommand extends RecordingCommand {
	final RemoveQuantificationMarkerTool tool;
	private final Lane1dArea lane;
	/**
	 * The domain given to the recompute command; the tool passes the same one as to the
	 * superclass.
	 */
	private final TransactionalEditingDomain ted;
	private final LaneEditPart lanePart;

	/*** Creates new command for removing lane quantification marker */
	RemoveLaneQuantMarkerCommand(RemoveQuantificationMarkerTool tool, TransactionalEditingDomain domain,
			String label, Lane1dArea lane, TransactionalEditingDomain ted, LaneEditPart lanePart) {
		super(domain, label);
		this.tool = tool;
		this.lane = lane;
		this.ted = ted;
		this.lanePart = lanePart;
	}

	/*** Performs the command */
	@Override
	protected void doExecute() {
		lane.setQuantMarker(false);
		
		// A lane sits directly under its ROI, so one getParent step reaches the RoiEditPart the
		// recompute needs.
		ComputeQuantificationCommand cqc = new ComputeQuantificationCommand(ted, (RoiEditPart)lanePart.getParent());
		try{
			cqc.execute(null, null);
		} catch (ExecutionException e){
			// A failed recompute is printed and swallowed, so the lane keeps its cleared marker.
			e.printStackTrace();
		}
	}
}
