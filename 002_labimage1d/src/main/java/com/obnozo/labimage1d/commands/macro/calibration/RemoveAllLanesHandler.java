package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.command2.ClearAreaCommand;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;

public class RemoveAllLanesHandler extends Abstract1DCommandHandler {
	/**
	 * Removes all lanes, mw lines, calibration standards and referenced notes from each selected
	 * ROI. ROIs are processed in case-insensitive name order. The first ROI that has mw lines
	 * triggers a single confirmation, and declining it stops the loop, while ROIs cleared earlier
	 * stay cleared.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		HashSet<? extends RoiEditPart> selectedRois = getSelectedRois2(false);
		ArrayList<RoiEditPart> selectedRois2 = new ArrayList<RoiEditPart>(selectedRois);
		
		// sort rois by name
		Collections.sort(selectedRois2, new Comparator<RoiEditPart>() {
			public int compare(RoiEditPart o1, RoiEditPart o2) {
				Roi1dArea roi1 = AreaType1dUtils.getRoiFromEditPart(o1);
				Roi1dArea roi2 = AreaType1dUtils.getRoiFromEditPart(o2);
				return roi1.getName().toLowerCase().compareTo(roi2.getName().toLowerCase());
			}
		});
		if (selectedRois2.size() > 0) {
			boolean mw_warning_shown = false;
			RoiEditPart firstRoiEditPart = selectedRois2.iterator().next();
			// The editing domain is taken from the first ROI's resource set and is used for every
			// ROI's recording command.
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)firstRoiEditPart.getModel()).getElement().eResource().getResourceSet());
			for (final RoiEditPart rep : selectedRois2) {
				// Built before the model is cleared and executed directly after the recording
				// command, outside the editing domain's command stack.
				ClearAreaCommand deleteReferencedAreas = new ClearAreaCommand(rep, 10, 73);
				Roi1dArea roi1d = AreaType1dUtils.getRoiFromEditPart(rep); 
				// mw_warning_shown limits the question to one per invocation, so later ROIs with
				// mw lines are cleared without asking.
				if ((roi1d.getMwLines().size() > 0) && (mw_warning_shown == false)) {
					if (MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.DialogTitle_attention,
							Messages.RemoveAllLanesDefaultHandler_mwWillbeDeletedMessage) == false) {
						return null;
					}
					mw_warning_shown = true;
				}
				// Referenced notes are deleted from the edit part's children before the ROI
				// model's children, mw lines and calibration standards are cleared, all within one
				// undoable transaction per ROI.
				RecordingCommand recordingCommand = new RecordingCommand(editingDomain, Messages.RemoveAllLanesDefaultHandler_removeAllLanesCommandName) {
					@Override
					protected void doExecute() {
						// Delete Notes
						LIHelper1d.deleteReferencedNotes(rep.getChildren());
						Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(rep); 
						roi.getChildren().clear();
						roi.getMwLines().clear();
						roi.getCalibrationStandards().clear();
					}
				};
				editingDomain.getCommandStack().execute(recordingCommand);
				deleteReferencedAreas.execute();
			}
		}
		return null;
	}
}
