/*
 * On mouse release, the tool takes the owner of a LaneResizeHandle or MarkerHandle under the
 * pointer and clears a quantification marker. Band owners go to the band path and lane owners go
 * to the lane path. If a band has no marker, the tool falls back to its parent lane. Each removal
 * runs a recording command on the domain's command stack and then executes an ElementLogCommand
 * built just before it. The tool always finishes after one release and is enabled only for
 * writable projects.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.handles.LaneResizeHandle;
import com.obnozo.labimage1d.edit.handles.MarkerHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

public class RemoveQuantificationMarkerTool extends LIAbstractWorkflowSelectionTool {
	
	private static final String commandName = decode("");

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String s) {
		int[] key = { 118, 26, 67, 11, 109 };
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ key[i % 5]);
		}
		return new String(cs).intern();
	}
	
	@Override
	public boolean isEnabled() {
		return !LIRightManager.getInstance().isProjectReadOnly();
	}
	
	@Override
	protected boolean handleButtonUp(int btn) {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			Point p = getLocation();
			Handle h = ((GraphicalViewer) viewer).findHandleAt(p);

			GraphicalEditPart targetPart = null;

			// Two handle kinds can supply the target; any other handle, or none, leaves targetPart
			// null and the release does nothing but finish.
			if (h instanceof LaneResizeHandle) {
				targetPart = ((LaneResizeHandle) h).getOwner();
			} else if (h instanceof MarkerHandle) {
				targetPart = ((MarkerHandle) h).getOwner();
			}
			
			if (targetPart != null) {
				if (targetPart instanceof BandEditPart) {
					removeBandQuantMarker((BandEditPart) targetPart);
				}
				if (targetPart instanceof LaneEditPart) {
					removeLaneQuantMarker((LaneEditPart) targetPart);
				}
			}
		}
		
		handleFinished();
		return true;
	}
	
	private void removeLaneQuantMarker(LaneEditPart lanePart) {
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(lanePart);
		// A lane without the marker is left unchanged, so nothing is recorded or logged.
		if (lane.isQuantMarker()) {
			final TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(lane.eResource().getResourceSet());
	
			// Built before the recording command runs and executed only after it, so the log call
			// follows the model change.
			ElementLogCommand cmd = new ElementLogCommand(lanePart, 11, 61, null);
			
			RecordingCommand c = new RemoveLaneQuantMarkerCommand(this, ted, Messages.RemoveQuantificationMarkerTool_removeLaneQuantMarkerCommandName,
					lane, ted, lanePart);
			// The lane command clears the marker and then reruns quantification for the lane's
			// ROI.
			ted.getCommandStack().execute(c);
			cmd.execute();
		}
	}
	
	private void removeBandQuantMarker(BandEditPart bandPart) {
		Band1dArea band = AreaType1dUtils.getBandFromEditPart(bandPart);
		if (band.isQuantMarker()) {
			final TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(band.eResource().getResourceSet());
	
			// The band path passes a different first code to the log command than the lane path
			// does, with the same second code.
			ElementLogCommand cmd = new ElementLogCommand(bandPart, 14, 61, null);
			
			RecordingCommand c = new RemoveBandQuantMarkerCommand(this, ted, Messages.RemoveQuantificationMarkerTool_removeBandQuantMarkerCommandName,
					band, ted, bandPart);
			// The band command clears the marker, sets the value to -1.0, and recomputes
			// quantification for the band's ROI.
			ted.getCommandStack().execute(c);
			cmd.execute();
		} else {
			// Fallback to the band's parent lane: clicking an unmarked band inside a marked lane
			// clears the lane's marker instead. If the lane is unmarked too, nothing changes.
			removeLaneQuantMarker((LaneEditPart)bandPart.getParent());
		}
	}
	
	@Override
	protected String getCommandName() {
		// Returns the tool's own command name, separate from the two Messages labels used for the
		// recording commands.
		return commandName;
	}
	
	@Override
	public String getKey() {
		return AppSettings.removeQuantToolKey;
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.RemoveQuantificationMarkerTool_toolStatuslineMessage;
	}
}
