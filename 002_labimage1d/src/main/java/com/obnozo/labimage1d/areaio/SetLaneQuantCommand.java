/*
 * Sets or clears the quant value and quant-marker flag of the lane behind one lane edit part. Its
 * model changes are recorded by the given editing domain when it runs on that domain's command
 * stack.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Lane1dArea;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class SetLaneQuantCommand extends RecordingCommand {
	private final com.obnozo.labimage1d.edit.parts.LaneEditPart laneEditPart;
	private final float quantValue;

	SetLaneQuantCommand(TransactionalEditingDomain domain,
			String label,
			com.obnozo.labimage1d.edit.parts.LaneEditPart laneEditPart,
			float quantValue) {
		super(domain, label);
		this.laneEditPart = laneEditPart;
		this.quantValue = quantValue;
	}

	@Override
	protected void doExecute() {
		final Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(this.laneEditPart);
		// A positive value stores the value and marks the lane. Zero or a negative value stores -1
		// and unmarks it, so 0.0 and -3.0 act alike.
		if (this.quantValue > 0.0F) {
			lane.setQuantValue(this.quantValue);
			if (!lane.isQuantMarker()) {
				lane.setQuantMarker(true);
			}
		} else {
			lane.setQuantValue(-1.0D);
			if (lane.isQuantMarker())
				lane.setQuantMarker(false);
		}

	}

}
