/*
 * Lets the user set a band's quantity by double-clicking. An input dialog shows the current value
 * with two decimals and accepts only text that parses to a positive number. On OK, the band is
 * located through its band, lane, RoiEditPart and diagram parents by one-based positions, which go
 * to SetBandQuantHandler with the new value. Dragging never starts and no source request is made.
 * The static skipChecks flag is read by AreaMoveTracker and BandResizeTracker.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.areaio.SetBandQuantHandler;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.ui.PlatformUI;

public class BandValueEditTracker extends SimpleDragTracker {
	
private final GraphicalEditPart editPart;
	
	public static final String commandName = decode("");
	private static LILog log = new LILog(BandValueEditTracker.class);
  /**
   * Public and mutable. When true, the other trackers skip the early return that keeps a drag-time
   * request unconstrained or not resizing, and their command loop makes its first pass
   * unconditionally.
   */
  public static boolean skipChecks = false;

	/**
	 * XOR-decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BandValueEditTracker(GraphicalEditPart cp) {
		this.editPart = cp;
	}
	
	/**
	 * Opens a dialog on double click to edit the quantity value of the band.
	 */
	@Override
	protected boolean handleDoubleClick(int button) {
		final Band1dArea band = AreaType1dUtils.getBandFromEditPart((NodeEditPart) editPart);
		// The default-locale format is used, so the initial text and the later parse agree on
		// separators; with two fraction digits, 3.5 is shown as "3.50" in an English locale.
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		InputDialog dialog = new InputDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
				Messages.ValueDialog_titleMessage, 
				Messages.ValueDialog_enterMessage, 
				format.format(band.getQuantValue()), 
				new IInputValidator() {
					/** {@inheritDoc} */
					@Override
					public String isValid(String newText) {
						try {
							// parse reads a leading number and ignores what follows, so "12x" is
							// accepted as 12.
							float f = NumberFormat.getInstance().parse(newText).floatValue();
							// Zero and negative values get the same message as unparseable text.
							if(f <= 0){
								return Messages.ValueError_negativeQuantity;
							}
						} catch (ParseException e) {
							return Messages.ValueError_negativeQuantity;
						}
						return null;
					}
			
		});
		int dialogId = dialog.open();
		// Cancelling or closing the dialog leaves the band untouched but still reports the double
		// click as handled.
		if (dialogId != InputDialog.OK) {
			return true;
		}
		// The edit part must sit in a BandEditPart, LaneEditPart, RoiEditPart, DiagramEditPart1D
		// parent chain; otherwise these casts throw ClassCastException.
		BandEditPart bandEP = (BandEditPart) editPart;
		LaneEditPart laneEP = (LaneEditPart) bandEP.getParent();
		RoiEditPart roiEP = (RoiEditPart) laneEP.getParent();
		DiagramEditPart1D diagramEP = (DiagramEditPart1D) roiEP.getParent();
		List bands = laneEP.getBandEditParts();
		// Adding one to indexOf gives one-based positions: the third band becomes 3, and a part
		// absent from its list gives 0.
		int indexBand = bands.indexOf(bandEP)+1;
		List lanes = roiEP.getFilteredChildrenForLanes();
		int indexLane = lanes.indexOf(laneEP)+1;
		List rois = diagramEP.getFilteredChildrenForRois();
		int indexRoi = rois.indexOf(roiEP)+1;
		float newValue = 0;
		try {
			// The dialog text is parsed again the same way the validator parsed it; if that parse
			// failed, newValue would stay 0.
			newValue = NumberFormat.getInstance().parse(dialog.getValue()).floatValue();
		} catch (ParseException e) {
			//impossible to get here, because the caller filters wrong inputs
		}
		Object result = SetBandQuantHandler.executeBandCommand(indexRoi, indexLane, indexBand, newValue);
		// Only a CommandResult with ERROR severity is logged, at debug level; every other result
		// is ignored.
		if (result instanceof CommandResult) {
			if (((CommandResult)result).getStatus().getSeverity() == IStatus.ERROR) {
				log.debug(((CommandResult)result).getStatus().getMessage());
			}
		}
		return true;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return null;
	}

	@Override
	protected boolean handleDragStarted() {
		// Returning false skips the superclass move into the drag-in-progress state, so only
		// clicks and double clicks reach this tracker.
		return false;
	}
}
