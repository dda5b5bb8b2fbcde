/*
 * On mouse release, the tool looks up the handle under the pointer. Only a BandResizeHandle yields
 * a band part, and nothing happens unless that band carries the normalization marker. A marked
 * band gets a RemoveNormalizationBandCommand run on the domain's command stack, followed by an
 * ElementLogCommand. The tool always finishes after one release, and it is enabled only when
 * LICMManager reports the feature licensed and the project is not read-only.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.handles.BandResizeHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

public class RemoveNormalizationBandTool extends LIAbstractWorkflowSelectionTool {
	
	/**
	 * Name returned by getCommandName; the recording command itself is labelled from Messages
	 * instead.
	 */
	private static final String commandName = decode("");

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String s) {
		int[] key = { 122, 120, 3, 85, 28 };
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ key[i % 5]);
		}
		return new String(cs).intern();
	}

	@Override
	protected boolean handleButtonUp(int btn) {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			Point p = getLocation();
			Handle h;
			GraphicalEditPart bandPart = null;

			h = ((GraphicalViewer) viewer).findHandleAt(p);

			// Only a band resize handle picks a target; releasing over anything else, or over no
			// handle, just ends the tool.
			if (h instanceof BandResizeHandle) {
				bandPart = ((BandResizeHandle) h).getOwner();
			}
			
			if (bandPart != null) {
				if (bandPart instanceof BandEditPart) {
					removeBandNormMarker((BandEditPart) bandPart);
				}
			}
		}
		
		handleFinished();
		return true;
	}
	
	private void removeBandNormMarker(BandEditPart bandPart) {
		Band1dArea band = AreaType1dUtils.getBandFromEditPart(bandPart);
		// Bands without the normalization marker are left alone and no log entry is written.
		if (band.isNormMarker()) {
			final TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(band.eResource().getResourceSet());
	
			// The log command is built before the removal but executed only after the command
			// stack has run it.
			ElementLogCommand cmd = new ElementLogCommand(bandPart, 14, 62, null);
			
			// The same domain is passed twice: once to record the change and once for the
			// normalization recompute inside the command.
			RecordingCommand c = new RemoveNormalizationBandCommand(this, ted, Messages.RemoveNormalizationBandTool_commandName,
					band, ted, bandPart);
			ted.getCommandStack().execute(c);
			cmd.execute();
		}
	}
		
	@Override
	protected String getCommandName() {
		return commandName;
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.RemoveNormalizationBandTool_toolStatuslineMessage;
	}
	
	@Override
	public boolean isEnabled() {
		// Both the licence check and write access must pass for the tool to be offered.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8) && !LIRightManager.getInstance().isProjectReadOnly();
	}
	
	@Override
	public String getKey() {
		return AppSettings.removeNormBandToolKey;
	}
	
}
