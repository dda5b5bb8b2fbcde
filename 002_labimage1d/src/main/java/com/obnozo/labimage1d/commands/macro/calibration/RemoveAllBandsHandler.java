/*
 * Clears the contents of the selected lanes. The lanes are first ordered by ROI name and then by
 * position. One recording command on their editing domain then clears each lane in turn:
 * referenced notes and the lane's model children are removed and a ClearAreaCommand is run. Where
 * the lane's ROI has mw lines, those lines and its calibration standards are also cleared, after
 * the user has confirmed once.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.command2.ClearAreaCommand;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;

public class RemoveAllBandsHandler extends Abstract1DCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {
		HashSet<NOAbstractNodeEditPartLane1D> lanes = getSelectedLanes(event);
		final ArrayList<NOAbstractNodeEditPartLane1D> laneEp = new ArrayList<NOAbstractNodeEditPartLane1D>(lanes);
		// Two stable sorts run in a row, first by the X of each lane's first coordinate and then
		// by lower-cased ROI name, so lanes are grouped by ROI name with ties kept in X order;
		// lanes in ROI b at x 5, ROI A at x 30 and ROI a at x 10 end up as a(10), A(30), b(5).
		Collections.sort(laneEp, new Comparator<NOAbstractNodeEditPartLane1D>() {
			@Override
			public int compare(NOAbstractNodeEditPartLane1D ep1, NOAbstractNodeEditPartLane1D ep2) {
				Lane1dArea a1 = AreaType1dUtils.getLaneFromEditPart(ep1);
				Lane1dArea a2 = AreaType1dUtils.getLaneFromEditPart(ep2);
				return Integer.valueOf(((Coordinate) a1.getCoordinates().get(0)).getX()).compareTo(Integer.valueOf(((Coordinate) a2.getCoordinates().get(0)).getX()));
			}
		});
		Collections.sort(laneEp, new Comparator<NOAbstractNodeEditPartLane1D>() {
			@Override
			public int compare(NOAbstractNodeEditPartLane1D ep1, NOAbstractNodeEditPartLane1D ep2) {
				// The cast requires each lane's parent to be a RoiEditPart.
				Roi1dArea r1 = AreaType1dUtils.getRoiFromEditPart((RoiEditPart) ep1.getParent());
				Roi1dArea r2 = AreaType1dUtils.getRoiFromEditPart((RoiEditPart) ep2.getParent());
				return r1.getName().toLowerCase().compareTo(r2.getName().toLowerCase());
			}
		});
		
		// With no selected lanes nothing runs; otherwise the editing domain comes from the
		// resource set of the first sorted lane's element.
		if (laneEp.size() > 0) {
			NOAbstractNodeEditPartLane1D lane = laneEp.iterator().next();
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)lane.getModel()).getElement().eResource().getResourceSet());
			
			// All clearing happens inside one recording command, so it runs as a single
			// transaction on that domain's command stack.
			RecordingCommand c = new RecordingCommand(editingDomain, Messages.RemoveAllBandsDefaultHandler_0) {
				@Override
				protected void doExecute() {
					// The user is asked at most once, at the first lane whose ROI has mw lines; a
					// refusal leaves doExecute at once, so lanes handled before it stay cleared
					// while the remaining ones are skipped.
					boolean confirmed = false;
					for (NOAbstractNodeEditPartLane1D lane: laneEp){
						// The ClearAreaCommand is built before the lane's children are removed and
						// is executed last for that lane.
						ClearAreaCommand selection = null;
						selection = new ClearAreaCommand(lane, 11, 74);
						// Stays null unless the lane's ROI has mw lines, so the ROI's mw lines and
						// calibration standards are cleared only in that case.
						Roi1dArea[] roi = new Roi1dArea[] {null};
						if (AreaType1dUtils.getRoiFromEditPart((NodeEditPart) lane.getParent()).getMwLines().size() > 0) {
							if (!confirmed) {
								confirmed = MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DialogTitle_attention,
										Messages.RemoveAllBandsDefaultHandler_mwWillbeDeletedMessage);
								if (!confirmed)
									return;
							}
							roi[0] = AreaType1dUtils.getRoiFromEditPart((NodeEditPart) lane.getParent());
						}
						// Notes that reference the lane's child edit parts are deleted before the
						// lane's model children are cleared.
						LIHelper1d.deleteReferencedNotes(lane.getChildren());
						AreaType1dUtils.getLaneFromEditPart(lane).getChildren().clear();
						if (roi[0] != null) {
							roi[0].getMwLines().clear();
							roi[0].getCalibrationStandards().clear();
						}
						selection.execute();
					}
				}
			};
			editingDomain.getCommandStack().execute(c);
		}
		return null;
	}

}
