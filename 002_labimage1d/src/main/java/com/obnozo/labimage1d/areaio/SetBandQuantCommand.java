/*
 * Sets or clears the quant value and quant-marker flag of the band behind one band edit part. As a
 * RecordingCommand, its model changes are recorded by the given editing domain when it runs on
 * that domain's command stack.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class SetBandQuantCommand extends RecordingCommand {
	private final com.obnozo.labimage1d.edit.parts.BandEditPart bandEditPart;
	private final float quantValue;

	SetBandQuantCommand(TransactionalEditingDomain domain,
			String label,
			com.obnozo.labimage1d.edit.parts.BandEditPart bandEditPart,
			float quantValue) {
		super(domain, label);
		this.bandEditPart = bandEditPart;
		this.quantValue = quantValue;
	}

	@Override
	protected void doExecute() {
		final Band1dArea band = AreaType1dUtils
				.getBandFromEditPart(this.bandEditPart);
		// A positive value stores the value and marks the band. Zero or a negative value stores -1
		// and unmarks it, so 0.0 and -5.0 have the same effect.
		if (this.quantValue > 0.0F) {
			band.setQuantValue(this.quantValue);
			if (!band.isQuantMarker()) {
				band.setQuantMarker(true);
			}
		} else {
			band.setQuantValue(-1.0D);
			if (band.isQuantMarker())
				band.setQuantMarker(false);
		}

	}

}
