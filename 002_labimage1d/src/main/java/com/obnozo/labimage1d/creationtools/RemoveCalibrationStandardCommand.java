/*
 * Recording command that deletes a calibration standard from a region entirely. It takes the
 * standard of the clicked Mw line, removes every Mw line of the region that points at that same
 * standard object, and then removes the standard from the region's list of standards.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.CalibrationStandard;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.util.Iterator;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class RemoveCalibrationStandardCommand extends RecordingCommand {

	final RemoveStandardTool tool;
	
	private final MwLineEditPart editPart;

	RemoveCalibrationStandardCommand(RemoveStandardTool tool, TransactionalEditingDomain domain, String label, MwLineEditPart editPart) {
		super(domain, label);
		this.tool = tool;
		this.editPart = editPart;
	}

	protected void doExecute() {
		Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart((RoiEditPart)editPart.getParent());
		CalibrationStandard calibrationStandard = AreaType1dUtils.getMwLineFromEditPart(editPart).getCalibrationStandard();

		// Lines are removed through the iterator so the list can shrink during the walk. The match
		// uses identity (==), so only lines that reference this exact standard object are dropped.
		for(Iterator iter = roi.getMwLines().iterator();iter.hasNext();) {
			MwLineArea mwLineArea = (MwLineArea) iter.next();
			if(mwLineArea.getCalibrationStandard() == calibrationStandard) {
				iter.remove();
				
			}
		}
		// Lines go first and the standard last, so no remaining line in the region refers to a
		// standard the region no longer holds.
		roi.getCalibrationStandards().remove(calibrationStandard);
	}
}
