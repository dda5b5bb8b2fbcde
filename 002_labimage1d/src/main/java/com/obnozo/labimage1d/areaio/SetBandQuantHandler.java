/*
 * Implements a band-quant command for the last-used 1D image diagram editor. executeBandCommand
 * packs ROI, lane and band positions plus a quant value into command parameters and runs the
 * command through the workbench handler service. toExecute reads those parameters back and walks
 * ROI, lane and band edit parts to find the band. If any lane of that ROI is marked, it clears the
 * ROI's quant markers first, then sets the band through SetBandQuantCommand and writes a log
 * entry. It returns an OK CommandResult, or an error naming the editor or the first index that was
 * out of range.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calculation.background.ClearQuantMarkersCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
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

public class SetBandQuantHandler
		extends com.obnozo.labimage1d.commands.Abstract1DCommandHandler
		implements ILIMacroCommandHandler {

	// parameter ids (0 to 3) and command id (4)
	private static final String[] _cmdIds = {
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each char is XORed with one of five fixed keys, chosen by its index mod 5, so indexes 0 and
	 * 5 share a key. The result is interned, so equal ids share one String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Callers pass 1-based positions, because toExecute subtracts 1 from each index; roi 1, lane
	 * 2, band 3 selects the first ROI, second lane and third band. Returns the handler's result,
	 * or null after printing the trace when the command is not defined, not enabled, not handled
	 * or throws an ExecutionException.
	 */
	public static Object executeBandCommand(int roiIndex, int laneIndex, int bandIndex, float quantValue) {
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(ICommandService.class);
		IHandlerService hService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(IHandlerService.class);

		Command command = commandService.getCommand(_cmdIds[4]);
		try {
			// Slots are _cmdIds[2] for roi, [3] for lane, [1] for band and [0] for the quant
			// value. toExecute reads the same slots, so both places must change together.
			IParameter param1 = command.getParameter(_cmdIds[2]);
			IParameter param2 = command.getParameter(_cmdIds[3]);
			IParameter param3 = command.getParameter(_cmdIds[1]);
			IParameter param4 = command.getParameter(_cmdIds[0]);

			Parameterization parameter1 = new Parameterization(param1, String.valueOf(roiIndex));
			Parameterization parameter2 = new Parameterization(param2, String.valueOf(laneIndex));
			Parameterization parameter3 = new Parameterization(param3, String.valueOf(bandIndex));
			Parameterization parameter4 = new Parameterization(param4, String.valueOf(quantValue));

			ParameterizedCommand pcommand = new ParameterizedCommand(command, new Parameterization[] {
					parameter1, parameter2, parameter3, parameter4 });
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
		// These defaults survive only for fields not yet parsed. A missing or non-numeric value
		// stops parsing at that field. For example, if the lane text is bad, roiIndex already
		// holds its 0-based value, while laneIndex and bandIndex stay 0 and quantValue stays 100.
		int roiIndex = 0;
		int laneIndex = 0;
		int bandIndex = 0;
		float quantValue = 100.0F;
		try {
			roiIndex = Integer.parseInt(event.getParameter(_cmdIds[2]));
			// Turns the 1-based parameter into a list index, so "1" becomes 0.
			roiIndex--;
			laneIndex = Integer.parseInt(event.getParameter(_cmdIds[3]));
			laneIndex--;
			bandIndex = Integer.parseInt(event.getParameter(_cmdIds[1]));
			bandIndex--;
			quantValue = Float.parseFloat(event.getParameter(_cmdIds[0]));
		} catch (NumberFormatException ignore) {
		}
		// Only the last-used editor is acted on, and only when it is an ImageDiagramEditor showing
		// a DiagramEditPart1D; any other editor gives the invalid-editor error.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor
				&& ((ImageDiagramEditor) editor).getDiagramEditPart() instanceof DiagramEditPart1D) {
			ArrayList roiEdits = ((DiagramEditPart1D) ((ImageDiagramEditor) editor)
					.getDiagramEditPart()).getFilteredChildrenForRois();
			// Each level is range-checked before going one level deeper. An error reports the
			// index turned back to 1-based, so roiIndex 4 is reported as 5.
			if (roiIndex >= 0 && roiIndex < roiEdits.size()) {
				ArrayList laneEdits = ((RoiEditPart) roiEdits.get(roiIndex))
						.getFilteredChildrenForLanes();
				if (laneIndex >= 0 && laneIndex < laneEdits.size()) {
					ArrayList bandEdits = ((LaneEditPart) laneEdits
							.get(laneIndex)).getBandEditParts();
					if (bandIndex >= 0 && bandIndex < bandEdits.size()) {
						BandEditPart bandEditPart = (BandEditPart) bandEdits.get(bandIndex);
						// The band's model element sits in a lane, which sits in a ROI, so two
						// eContainer steps reach the Roi1dArea.
						Roi1dArea roiArea = (Roi1dArea) ((Band1dArea) ((Node) bandEditPart.getModel())
								.getElement()).eContainer().eContainer();
						TransactionalEditingDomain edit = GMFEditingDomainFactory.INSTANCE
								.getEditingDomain(roiArea.eResource().getResourceSet());
						// Only lanes are checked here, not bands. The first marked lane triggers
						// one clear over the whole ROI and ends the loop. If the clear throws, the
						// trace is printed and the band is still set.
						Iterator children = roiArea.getChildren().iterator();
						// if a lane of this ROI is a quant marker, clear the ROI's quant markers first
						while (children.hasNext()) {
							Lane1dArea lane = (Lane1dArea) children.next();
							if (lane.isQuantMarker()) {
								ClearQuantMarkersCommand clearCmd = new ClearQuantMarkersCommand(
										edit, roiArea);
								try {
									clearCmd.execute(null, null);
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								break;
							}
						}
						// Clearing runs before setting, so the marker set here is not wiped by the
						// clear.
						setBandQuant(bandEditPart, quantValue);

						// The value is formatted with the default locale and exactly two decimals,
						// so 12.5 is logged as 12.50, with the locale's decimal sign.
						NumberFormat formats = DecimalFormat.getInstance();
						formats.setMinimumFractionDigits(2);
						formats.setMaximumFractionDigits(2);

						ElementLogCommand logCommand = new ElementLogCommand(
								bandEditPart,
								14,
								41,
								new String[] { formats.format(quantValue) });

						// Logging happens only on this path, after the band has been updated.
						logCommand.execute();

						return CommandResult.newOKCommandResult();
					}

					return CommandResult
							.newErrorCommandResult(Messages.CommandResultError_InvalidBand
									+ (bandIndex + 1));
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
	 * Finds the editing domain from the resource set that holds the band's model element. It runs
	 * the change on that domain's command stack, so the change is one undoable step labelled with
	 * the command name.
	 */
	private void setBandQuant(BandEditPart bandEditPart, float quantValue) {
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE
				.getEditingDomain(((Node) bandEditPart.getModel()).getElement().eResource()
						.getResourceSet());

		SetBandQuantCommand command = new SetBandQuantCommand(
				editingDomain, Messages.SetBandQuantCommandHandler_CommandName,
				bandEditPart, quantValue);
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
