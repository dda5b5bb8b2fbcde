/*
 * Recording command that takes one lane out of a calibration standard but keeps the standard. For
 * each Mw line child of the region that shares the clicked line's standard, it sets the T of the
 * coordinate at the given lane index to -1 and refreshes and rebuilds the line's figure. It then
 * runs a RecomputeMwLineCoordinatesCommand for that line, using the region's isMwUseRf setting.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.MwLineArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class RemoveFromLaneCommand extends RecordingCommand {

	final RemoveStandardTool tool;
	
	private final MwLineEditPart editPart;
	/**
	 * Lane index from the clicked endpoint handle, used as a position in each matching line's
	 * coordinate list. Every matching line must have more than index coordinates, or get(index)
	 * throws.
	 */
	private final int index;
	private final TransactionalEditingDomain editingDomain;

	RemoveFromLaneCommand(RemoveStandardTool tool, TransactionalEditingDomain domain, String label, MwLineEditPart editPart, int index, TransactionalEditingDomain editingDomain) {
		super(domain, label);
		this.tool = tool;
		this.editPart = editPart;
		this.index = index;
		this.editingDomain = editingDomain;
	}

	protected void doExecute() {
		RoiEditPart roiEditPart = (RoiEditPart)editPart.getParent();
		
		// Only Mw line children are touched; any other kind of child of the region is skipped.
		for(int i = 0; i < roiEditPart.getChildren().size(); i++) {
			if(roiEditPart.getChildren().get(i) instanceof MwLineEditPart) {
				MwLineArea mwLineArea = AreaType1dUtils.getMwLineFromEditPart((MwLineEditPart)roiEditPart.getChildren().get(i));
				if(mwLineArea.getCalibrationStandard() == AreaType1dUtils.getMwLineFromEditPart(editPart).getCalibrationStandard()) {
					((Coordinate) mwLineArea.getCoordinates().get(index)).setT(-1);
					((MwLineEditPart)roiEditPart.getChildren().get(i)).refreshMwLine();
					((MwLineEditPart)roiEditPart.getChildren().get(i)).rebuildPoints();
					RecomputeMwLineCoordinatesCommand recomputeCoordinatesCommand = new RecomputeMwLineCoordinatesCommand(editingDomain, AreaType1dUtils.getRoiFromEditPart(roiEditPart).isMwUseRf(),(MwLineEditPart)roiEditPart.getChildren().get(i));
					try {
						// The recompute command runs directly instead of through the command
						// stack, so it runs while this command is executing. An ExecutionException
						// is only printed, and the loop goes on with the next line.
						recomputeCoordinatesCommand.execute(null, null);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
