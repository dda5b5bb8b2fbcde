/*
 * Marks one band as a normalization marker and recomputes the normalization of its ROI, inside a
 * recording command on the band's editing domain. The static entry point finds the band by 1-based
 * ROI, lane and band numbers in the last 1-D editor. It returns an error CommandResult for a wrong
 * editor or an out-of-range number, and otherwise executes the command on the domain's command
 * stack. doExecute sets the flag before it runs ComputeNormalizationCommand, so the recomputation
 * runs with the band already marked.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

/**
 * Makes a band a normalization marker and recomputes the normalization of its ROI.
 */
public class BandNormalizationCommand extends RecordingCommand {

	/** The band edit part. */
	private final BandEditPart bandEditPart;

	/** The editing domain. */
	private final TransactionalEditingDomain domain;

	/**
	 * The domain is kept here as well as passed to the superclass, because doExecute hands it on
	 * to the nested normalization command.
	 */
	public BandNormalizationCommand(TransactionalEditingDomain domain, BandEditPart bandEditPart) {
		super(domain, Messages.AddNormalizationBandTool_commandName);
		this.domain = domain;
		this.bandEditPart = bandEditPart;
	}

	@Override
	protected void doExecute() {
		AreaType1dUtils.getBandFromEditPart(bandEditPart).setNormMarker(true);
		// The band part's grandparent is taken as its ROI part: band part, then lane part, then
		// ROI part. If that parent is not a RoiEditPart, the cast throws.
		ComputeNormalizationCommand command = new ComputeNormalizationCommand(domain,
				(RoiEditPart) bandEditPart.getParent().getParent());
		try {
			// This runs inside this command's transaction with no monitor or info. An
			// ExecutionException is only printed, so the marker stays set and the outer command
			// still completes.
			command.execute(null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes a band of the last 1-D editor a normalization marker.
	 *
	 * @param roiNumber the ROI, 1-based
	 * @param laneNumber the lane within the ROI, 1-based
	 * @param bandNumber the band within the lane, 1-based
	 * @return a {@link CommandResult}, with an error status for an invalid editor or position
	 */
	public static Object executeNormalizationCommand(int roiNumber, int laneNumber, int bandNumber) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// The last editor must be an ImageDiagramEditor whose diagram part is a DiagramEditPart1D.
		// Anything else, including no last editor at all, gives the invalid-editor error.
		if (!(editor instanceof ImageDiagramEditor)
				|| !(((ImageDiagramEditor) editor).getDiagramEditPart() instanceof DiagramEditPart1D)) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}
		List<?> rois = ((DiagramEditPart1D) ((ImageDiagramEditor) editor).getDiagramEditPart()).getFilteredChildrenForRois();
		// Numbers are 1-based. With 3 ROIs, roiNumber 1 to 3 selects index 0 to 2, while 0 or 4
		// gives an error whose message ends with the number given. Lanes and bands are checked the
		// same way below.
		if (roiNumber < 1 || roiNumber > rois.size()) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi + roiNumber);
		}
		List<?> lanes = ((RoiEditPart) rois.get(roiNumber - 1)).getFilteredChildrenForLanes();
		if (laneNumber < 1 || laneNumber > lanes.size()) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidLane + laneNumber);
		}
		List<?> bands = ((LaneEditPart) lanes.get(laneNumber - 1)).getBandEditParts();
		if (bandNumber < 1 || bandNumber > bands.size()) {
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidBand + bandNumber);
		}
		BandEditPart bandEditPart = (BandEditPart) bands.get(bandNumber - 1);
		// The domain is looked up from the resource set of the band's model object, not taken from
		// the editor.
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(
				AreaType1dUtils.getBandFromEditPart(bandEditPart).eResource().getResourceSet());
		// Executing on the transactional command stack runs doExecute in a write transaction and
		// records the change for undo.
		domain.getCommandStack().execute(new BandNormalizationCommand(domain, bandEditPart));
		return CommandResult.newOKCommandResult();
	}
}
