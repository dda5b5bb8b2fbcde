/*
 * Lets the user edit a lane's quantity value by double-clicking. The tracker checks that its edit
 * part is a lane, then opens an input dialog prefilled with the current value and accepting only
 * text that parses to a number above zero. On OK it finds the lane's 1-based position in its ROI
 * and the ROI's position in the diagram, and passes both with the parsed value to
 * SetLaneQuantHandler.executeLaneCommand. A CommandResult with error severity is logged at debug
 * level; dragging never starts.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.areaio.SetLaneQuantHandler;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a dialog on double click on a lane's quantification marker or label to edit the lane's
 * quantity value, the lane counterpart of {@link BandValueEditTracker}.
 */
public class LaneLabelDragTracker extends SimpleDragTracker {

	private static final LILog log = new LILog(LaneLabelDragTracker.class);

	/** The lane edit part. */
	private final GraphicalEditPart editPart;

	public LaneLabelDragTracker(GraphicalEditPart editPart) {
		this.editPart = editPart;
	}

	@Override
	protected boolean handleDoubleClick(int button) {
		if (!(editPart instanceof LaneEditPart)) {
			return true;
		}
		LaneEditPart laneEP = (LaneEditPart) editPart;
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		// Fixing both limits at two digits shows 1.5 as "1.50" and 1.234 as "1.23".
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		InputDialog dialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.ValueDialog_titleMessage, Messages.ValueDialog_enterMessage,
				format.format(AreaType1dUtils.getLaneFromEditPart(laneEP).getQuantValue()), new IInputValidator() {
					@Override
					public String isValid(String newText) {
						try {
							// Zero and negative numbers are rejected as well as unparsable text;
							// parse reads only a leading number, so "3abc" passes as 3.
							if (NumberFormat.getInstance().parse(newText).floatValue() <= 0) {
								return Messages.ValueError_negativeQuantity;
							}
						} catch (ParseException e) {
							return Messages.ValueError_negativeQuantity;
						}
						return null;
					}
				});
		if (dialog.open() != InputDialog.OK) {
			return true;
		}
		RoiEditPart roiEP = (RoiEditPart) laneEP.getParent();
		DiagramEditPart1D diagramEP = (DiagramEditPart1D) roiEP.getParent();
		// indexOf yields -1 for a missing child, so adding 1 makes positions 1-based and gives 0
		// when the lane or ROI is not found.
		int indexLane = roiEP.getFilteredChildrenForLanes().indexOf(laneEP) + 1;
		int indexRoi = diagramEP.getFilteredChildrenForRois().indexOf(roiEP) + 1;
		float newValue;
		try {
			// The validator keeps no parsed value, so the accepted text is parsed again here.
			newValue = NumberFormat.getInstance().parse(dialog.getValue()).floatValue();
		} catch (ParseException e) {
			return true;
		}
		Object result = SetLaneQuantHandler.executeLaneCommand(indexRoi, indexLane, newValue);
		if (result instanceof CommandResult && ((CommandResult) result).getStatus().getSeverity() == IStatus.ERROR) {
			log.debug(((CommandResult) result).getStatus().getMessage());
		}
		return true;
	}

	@Override
	protected String getCommandName() {
		return BandValueEditTracker.commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return null;
	}

	@Override
	protected boolean handleDragStarted() {
		// Returning false keeps a drag from starting, so only the double click acts.
		return false;
	}
}
