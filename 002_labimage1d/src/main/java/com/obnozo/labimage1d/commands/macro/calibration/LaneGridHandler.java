/*
 * Lays a grid of equally spaced lanes across each selected ROI. toExecute first asks for
 * confirmation for every selected ROI that already has children and clears them through the
 * editor's command stack. If the user declines, the whole command stops. The lane count and lane
 * width come from event parameters when they are Integer objects, and otherwise from the current
 * spinner values. The diagram's ROIs are then walked in diagram order, and for each selected one
 * drawLaneGrid creates every lane through CreateRoiMacroHandler.executeMacroCommand.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.parametervalues.LaneSearchSpinnerValues;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerValues;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class LaneGridHandler extends NOAbstract1DCommandDefaultHandler implements ILIMacroCommandHandler {
	public static final String commandId = decode("");
	private static final String VALUE_SEPARATOR = decode("");
	private static final String PARAMETER_WIDTHOFLANE = decode("");
	private static final String PARAMETER_NUMBEROFLANES = decode("");

	/**
	 * Writes the start and end entries that bracket each grid creation.
	 */
	private static LILog log = new LILog(LaneGridHandler.class);

	// restores the stored string constants
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5; only the
		// key values differ from the other handlers in this package.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 37;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		Collection<?> selectedRois = getSelectedRois(true);
		for (Object roiEditPart : selectedRois) {
			Roi1dArea roi1d = AreaType1dUtils.getRoiFromEditPart((LINodeEditPartRoi1D) roiEditPart);
	
			// Only ROIs that already contain children trigger the question, and each such ROI is
			// asked about separately.
			if (roi1d.getChildren().size() > 0) { 
				if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.DialogTitle_attention, 
						NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage, roi1d.getName())) == true) {
					// Clearing inside a RecordingCommand executed on the editing domain's stack
					// keeps the model change within a transaction and on the undo history.
					RecordingCommand command = new RecordingCommand(LIEditorUtil.getLastEditor().getEditingDomain(), Messages.CreateLaneGrid_0) {
						@Override
						protected void doExecute() {
							roi1d.getChildren().clear();
						}
					};
					LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(command);
				} else {
					// Declining stops everything, including the grids for the other ROIs, while
					// ROIs cleared earlier in the loop stay cleared.
					return null;
				}
			}
		}
		int totalLanes = -1;
		int laneWidth = -1;
		// Only Integer parameter values are used; a value of any other type, such as a String,
		// falls back to the spinner setting.
		if ((event.getParameters().containsKey(PARAMETER_NUMBEROFLANES)) && (event.getParameters().get(PARAMETER_NUMBEROFLANES) instanceof Integer)) {
			totalLanes = (Integer) event.getParameters().get(PARAMETER_NUMBEROFLANES);
		} else {
			totalLanes = (int) LaneSearchSpinnerValues.getInstance().getCurrentValue();
		}
		if ((event.getParameters().containsKey(PARAMETER_WIDTHOFLANE)) && (event.getParameters().get(PARAMETER_WIDTHOFLANE) instanceof Integer)) {
			laneWidth = (Integer) event.getParameters().get(PARAMETER_WIDTHOFLANE);
		} else {
			laneWidth = (int) LaneWidthSpinnerValues.getInstance().getCurrentValue();
		}
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof ImageDiagramEditor) {
			// Walking the diagram's ROI list rather than the selection draws the grids in diagram
			// order, and only for selected parts that are still ROIs of this diagram.
			ArrayList<?> listOfRoiEditPart = ((DiagramEditPart1D)((ImageDiagramEditor)lastEditor).getDiagramEditPart()).getFilteredChildrenForRois();
			for (int j=0; j<listOfRoiEditPart.size(); j++) {
				if (selectedRois.contains(listOfRoiEditPart.get(j))) {
					drawLaneGrid(totalLanes, (NOAbstractNodeEditPartRoi1D) listOfRoiEditPart.get(j), laneWidth);
				}
			}
		}
		return null;
	}

	private void drawLaneGrid(int totalLanes, NOAbstractNodeEditPartRoi1D roiEditPart1 , int laneWidth) {
		Rectangle boundsWithoutWhiteareas = roiEditPart1.getBounds();
		Roi1dArea roiModel = (Roi1dArea) ((Node) roiEditPart1.getModel()).getElement();
		// The space left after all lanes is split into totalLanes - 1 gaps. drawRestWidth is the
		// exact gap and rectanglewidth is the same value truncated to whole pixels, e.g. width
		// 101, 3 lanes of 20 give 41 / 2 = 20.5 and 20.
		float drawRestWidth = (boundsWithoutWhiteareas.width - (float) totalLanes * laneWidth) / (totalLanes - 1.0F);
		int rectanglewidth = (int) ((boundsWithoutWhiteareas.width - (float) totalLanes * laneWidth) / (totalLanes - 1.0F));
		// goalRestIsDrawn accumulates the fractional pixels lost by truncation, and helper holds
		// the total gap width placed before the current lane.
		float goalRestIsDrawn = 0;
		int helper = 0;
		log.glpAction(13, Messages.ElementTypeGlp_roi, roiModel.getName(), Messages.CreateLaneGrid_0,
				new String[] {
						Messages.CommandHandler1dLaneGrid_0 + VALUE_SEPARATOR + totalLanes,
						Messages.CommandHandler1dLaneGrid_2 + VALUE_SEPARATOR + laneWidth });
		for (int i = 0; i < totalLanes; i++) {
			// When the accumulated fraction exceeds 1, this lane shifts one extra pixel and the
			// gap before it becomes rectanglewidth + 1. Trace for width 101, 3 lanes of 20
			// (fraction 0.5): lane 0 at 0 (sum 0.5), lane 1 at 40 (sum 1.0, not above 1), lane 2
			// at 81 (sum 1.5). That last lane ends at 101, the right edge.
			goalRestIsDrawn = goalRestIsDrawn + (drawRestWidth - rectanglewidth);
			if (goalRestIsDrawn > 1) {
				CreateRoiMacroHandler.executeMacroCommand(boundsWithoutWhiteareas.x + i * laneWidth + helper + 1, boundsWithoutWhiteareas.y, laneWidth, -1);
				helper = helper + rectanglewidth + 1;
				goalRestIsDrawn--;
			} else {
				if (i == 0) {
					// The first lane always starts exactly at the ROI's left edge; every lane
					// starts at the ROI's top.
					CreateRoiMacroHandler.executeMacroCommand(boundsWithoutWhiteareas.x, boundsWithoutWhiteareas.y, laneWidth, -1);
				} else {
					CreateRoiMacroHandler.executeMacroCommand(boundsWithoutWhiteareas.x + i * laneWidth + helper, boundsWithoutWhiteareas.y, laneWidth, -1);
				}
				helper = helper + rectanglewidth;
			}
		}
		log.glpAction(14, Messages.ElementTypeGlp_roi, roiModel.getName(), Messages.CreateLaneGrid_0, null);
	}

	@Override
	protected int getFeatureID() {
		return 17;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return 11;
	}

}
