/*
 * Implements a lane-quant command for the last-used 1D image diagram editor. executeLaneCommand
 * packs ROI and lane positions plus a quant value into command parameters and runs the command
 * through the workbench handler service. toExecute reads them back and finds the lane edit part.
 * If any band in the lane's ROI is marked, it clears that ROI's quant markers first, then sets the
 * lane through SetLaneQuantCommand and writes a log entry. It returns an OK CommandResult, or an
 * error naming the editor or the first out-of-range index.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calculation.background.ClearQuantMarkersCommand;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class SetLaneQuantHandler
		extends com.obnozo.labimage1d.commands.Abstract1DCommandHandler
		implements ILIMacroCommandHandler {

	public static int quantFlag;

	// parameter ids (0 to 2) and command id (3)
	private static final String[] cmdIds = {
			decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each char is XORed with one of five fixed keys, chosen by its index mod 5; these keys differ
	 * from the band handler's. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Callers pass 1-based positions, because toExecute subtracts 1; roi 2, lane 1 selects the
	 * second ROI's first lane. Returns the handler's result, or null after printing the trace when
	 * the command is not defined, not enabled, not handled or throws an ExecutionException.
	 */
	public static Object executeLaneCommand(int roiIndex, int laneIndex, float quantValue) {
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(ICommandService.class);
		IHandlerService hService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(IHandlerService.class);

		Command command = commandService.getCommand(cmdIds[3]);
		try {
			// Slots are cmdIds[1] for roi, [0] for lane and [2] for the quant value, with the
			// command id in [3]. toExecute reads the same slots, so both must change together.
			IParameter param1 = command.getParameter(cmdIds[1]);
			IParameter param2 = command.getParameter(cmdIds[0]);
			IParameter param3 = command.getParameter(cmdIds[2]);

			Parameterization parameter1 = new Parameterization(param1, String.valueOf(roiIndex));
			Parameterization parameter2 = new Parameterization(param2, String.valueOf(laneIndex));
			Parameterization parameter3 = new Parameterization(param3, String.valueOf(quantValue));

			ParameterizedCommand pcommand = new ParameterizedCommand(command, new Parameterization[] {
					parameter1, parameter2, parameter3 });
			return hService.executeCommand(pcommand, null);
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		// Parsing stops at the first missing or non-numeric field, leaving that field and later
		// ones at these defaults. A bad quant text keeps 99 while the indexes are already 0-based.
		int roiIndex = 0;
		int laneIndex = 0;
		float quantValue = 99.0F;
		try {
			roiIndex = Integer.parseInt(event.getParameter(cmdIds[1]));
			// Turns the 1-based parameter into a list index, so "1" becomes 0.
			roiIndex--;
			laneIndex = Integer.parseInt(event.getParameter(cmdIds[0]));
			laneIndex--;
			quantValue = Float.parseFloat(event.getParameter(cmdIds[2]));
		} catch (NumberFormatException ignore) {
		}
		// Anything but an ImageDiagramEditor showing a DiagramEditPart1D gives the invalid-editor
		// error.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor
				&& ((ImageDiagramEditor) editor).getDiagramEditPart() instanceof DiagramEditPart1D) {
			ArrayList roiEdits = ((DiagramEditPart1D) ((ImageDiagramEditor) editor)
					.getDiagramEditPart()).getFilteredChildrenForRois();
			// An out-of-range index is reported 1-based, so laneIndex -1 from a "0" parameter is
			// reported as 0.
			if (roiIndex >= 0 && roiIndex < roiEdits.size()) {
				ArrayList laneEdits = ((RoiEditPart) roiEdits.get(roiIndex))
						.getFilteredChildrenForLanes();
				if (laneIndex >= 0 && laneIndex < laneEdits.size()) {
					final LaneEditPart laneEditPart = (LaneEditPart) laneEdits
							.get(laneIndex);
					final Lane1dArea lane1dArea = (Lane1dArea) ((Node) laneEditPart.getModel()).getElement();
					// A lane's direct container is its ROI, one eContainer step up.
					final Roi1dArea roiArea = (Roi1dArea) lane1dArea.eContainer();
					final TransactionalEditingDomain edit = GMFEditingDomainFactory.INSTANCE
							.getEditingDomain(roiArea.eResource().getResourceSet());
					// Every band of every lane in the ROI is checked. The labelled break leaves
					// both loops at the first marked band, so the clear runs at most once. If it
					// throws, the trace is printed and the lane is still set.
					final Iterator children = roiArea.getChildren().iterator();
					// if a band of this ROI is a quant marker, clear the ROI's quant markers first
					search: while (children.hasNext()) {
						Iterator bands = ((Lane1dArea) children.next()).getChildren().iterator();
						while (bands.hasNext()) {
							final Band1dArea band = (Band1dArea) bands.next();
							if (band.isQuantMarker()) {
								final ClearQuantMarkersCommand clearCmd = new ClearQuantMarkersCommand(
										edit, roiArea);
								try {
									clearCmd.execute(null, null);
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								break search;
							}
						}
					}

					// Runs after any clear, so the new lane marker is not wiped by it.
					setLaneQuant(laneEditPart, quantValue);
					// Formats with the default locale and exactly two decimals, so 7 is logged as
					// 7.00.
					NumberFormat formats = DecimalFormat.getInstance();
					formats.setMaximumFractionDigits(2);
					formats.setMinimumFractionDigits(2);
					ElementLogCommand logCommand = new ElementLogCommand(
							laneEditPart,
							11,
							41,
							new String[] { formats.format(quantValue) });

					// The log entry is written only on this path, after the lane has changed.
					logCommand.execute();

					return CommandResult.newOKCommandResult();
				}

				return CommandResult
						.newErrorCommandResult(Messages.CommandResultError_InvalidLane
								+ (laneIndex + 1));
			}

			return CommandResult
					.newErrorCommandResult(Messages.CommandResultError_InvalidRoi
							+ (roiIndex + 1));
		}

		return CommandResult
				.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
	}

	/**
	 * Takes the editing domain from the resource set that holds the lane's model element. It runs
	 * the change on that domain's command stack, so it is one undoable step labelled with the
	 * command name.
	 */
	private void setLaneQuant(LaneEditPart laneEditPart, float quantValue) {
		final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE
				.getEditingDomain(((Node) laneEditPart.getModel()).getElement().eResource()
						.getResourceSet());
		final SetLaneQuantCommand command = new SetLaneQuantCommand(editingDomain,
				Messages.SetLaneQuantCommandHandler_CommandName, laneEditPart, quantValue);

		editingDomain.getCommandStack().execute(command);
	}

	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}
}
