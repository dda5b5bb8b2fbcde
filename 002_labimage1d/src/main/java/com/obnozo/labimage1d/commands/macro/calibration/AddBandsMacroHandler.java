/*
 * Adds a band at a given rf value to each lane of one ROI or of all ROIs in the last active 1D
 * image diagram editor, then recomputes band raw data for every lane it visited. executeWithParams
 * packs a ROI number and an rf value into a parameter map and runs this command through the
 * platform, which reaches toExecute. toExecute parses those parameters, walks the chosen ROIs and
 * their lanes inside a progress dialog, and asks computeClickPoint for a position in each lane. A
 * band is then created through a create request on the lane's diagram command stack and given its
 * area. The return values of the create commands are collected and returned, while a bad ROI or
 * editor yields an error command result.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.creationtools.CreateBandTool;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Macro command handler that adds a band at a given rf value to every lane of
 * one or all ROIs.
 */
public class AddBandsMacroHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler
{
	/**
	 * Identifier that executeWithParams hands to the platform to run this handler.
	 */
	public final static String commandId = decrypt("", 67, 55, 81, 6, 53);
	/**
	 * Parameter keys: index 0 carries the 1-based ROI number and index 1 the rf value, as read
	 * back in toExecute.
	 */
	private final static String[] pnames = new String[]
	{
			decrypt("", 67, 55, 81, 6, 53), decrypt("", 67, 55, 81, 6, 53)
	};
	
	/**
	 * Reverses the XOR masking of a string constant, cycling through the five
	 * given key values.
	 */
	private static String decrypt(String masked, int k0, int k1, int k2, int k3, int k4)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Keys cycle by position: character i uses key i mod 5, so a seven-character input
			// uses k0, k1, k2, k3, k4, k0, k1.
			switch (i % 5)
			{
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			// XOR with the same key is its own inverse, so running the result through again with
			// the same keys restores the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
	
	/**
	 * Execute this macro with the given parameters
	 * 
	 * @param roi number of ROI
	 * @param rf value for rf
	 * @return the result of the command execution
	 */
	public static Object executeWithParams(int roi, float rf)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The ROI number goes in 1-based; toExecute subtracts one.
		params.put(pnames[0], String.valueOf(roi));
		params.put(pnames[1], String.valueOf(rf));
		return LIHelperPlatform.executeCommand(commandId, params);
	}
	
	/**
	 * Command Execution
	 * 
	 * @param event - Execution Event
	 */
	public Object toExecute(ExecutionEvent event)
	{
		int flag = AddStandardCommandHandler.count;
		
		// get parameters
		float rf = 0.5F;
		// If parsing fails these defaults stay; any negative whichRoi selects every ROI, because
		// only whichRoi >= 0 restricts the loop below.
		int whichRoi = -2;
		
		try
		{
			// rf is parsed first, so a missing or malformed rf skips the ROI parse and leaves both
			// defaults; a ROI parameter of 0 gives -1 and so selects all ROIs.
			rf = Float.parseFloat(event.getParameter(pnames[1]));
			whichRoi = Integer.parseInt(event.getParameter(pnames[0])) - 1;
		}
		catch (NumberFormatException | NullPointerException e)
		{}
		
		List<Object> returnValues = new ArrayList<Object>();
		
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		// Only an ImageDiagramEditor whose diagram part is a DiagramEditPart1D is handled;
		// anything else returns the invalid-editor error.
		if (editor instanceof ImageDiagramEditor
		    && ((ImageDiagramEditor) editor).getDiagramEditPart() instanceof DiagramEditPart1D)
		{
			DiagramEditPart1D diagramEP = (DiagramEditPart1D) ((ImageDiagramEditor) editor)
			    .getDiagramEditPart();
			// get list of rois
			List<?> roiList = diagramEP.getFilteredChildrenForRois();
			// Only indices past the end are rejected: ROI 3 with two ROIs gives whichRoi 2, and
			// the message ends in 3.
			if (whichRoi >= roiList.size())
			{
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi
				    + (whichRoi + 1));
			}
			
			// A set, so each lane is recomputed once; it is filled inside the runnable and read
			// after all ROIs are done.
			final Set<LaneEditPart> changedLanes = new HashSet<LaneEditPart>();
			
			// iterate over rois; with the flag set the first roi is entered without a size check
			for (int i = 0; (i == 0 && flag != 0) || i < roiList.size(); i++)
			{
				// A fresh dialog is created for each ROI index, before the skip check.
				ProgressMonitorDialog pDialog = new ProgressMonitorDialog(PlatformUI
				    .getWorkbench().getDisplay().getActiveShell());
				// When one ROI is selected and flag is zero, every other index is skipped.
				if (whichRoi >= 0 && i != whichRoi && flag == 0)
				{
					continue;
				}
				final RoiEditPart roiEP = (RoiEditPart) roiList.get(i);
				
				// get list of lanes
				final List<?> laneList = roiEP.getFilteredChildrenForLanes();
				
				try
				{
					// rf must be final because used in inner class
					final float rf_value = rf;
					// With fork and cancelable both false, the runnable executes on the UI thread
					// and finishes before run returns.
					pDialog.run(false, false, new IRunnableWithProgress()
					{
						private final String[] strings = new String[]
						{
								decrypt("", 43, 99, 57, 124, 126), decrypt("", 43, 99, 57, 124, 126)
						};
						
						public void run(final IProgressMonitor monitor)
						    throws InvocationTargetException, InterruptedException
						{
							int innerFlag = AddStandardCommandHandler.count;
							// iterate over lanes
							monitor.beginTask(
							    Messages.AddSpecificBandsCommandHandler_ProgressMessage, laneList
							        .size());
							for (int ii = 0; (ii == 0 && innerFlag != 0) || ii < laneList.size(); ii++)
							{
								LaneEditPart lane = (LaneEditPart) laneList.get(ii);
								// The lane is recorded even when no band is made, so its raw data
								// is still recomputed.
								changedLanes.add(lane);
								
								// A null point means the rf position lies inside an existing band
								// of this lane.
								Point clicked = computeClickPoint(lane, rf_value);
								if (clicked != null || innerFlag != 0)
								{
									Band1dArea newArea = BandAreaUtils.createBandArea(clicked, true,
									    lane);
									if (newArea != null)
									{
										// strings[0] names the element type of the new shape;
										// strings[1] is the extended-data key carrying the band
										// index at the click point.
										CreateViewRequest request = CreateViewRequestFactory
										    .getCreateShapeRequest(ElementTypeRegistry
										        .getInstance().getType(strings[0]), roiEP
										        .getDiagramPreferencesHint());
										request.setLocation(clicked);
										request.getExtendedData().put(
										    strings[1],
										    com.obnozo.labimage1d.creationtools.CreateBandTool
										        .getBandIndexAt(lane, clicked));
										// The lane builds the create command and executes it
										// through its diagram command stack.
										Command command = lane.getCommand(request);
										lane.getDiagramEditDomain().getDiagramCommandStack()
										    .execute(command);
										
										// The command's return values are mapped to edit parts
										// newly created in the ROI's viewer.
										Collection<?> returnValue = DiagramCommandStack
										    .getReturnValues(command);
										List<?> newEditParts = AreaType1dUtils
										    .getNewlyCreatedEditParts(roiEP.getViewer(),
										        returnValue);
										
										returnValues.addAll(returnValue);
										
										// Only the first new edit part is used, and only if it is
										// a BandEditPart; its coordinates come from the area built
										// by BandAreaUtils.
										if (!newEditParts.isEmpty()
										    && newEditParts.get(0) instanceof BandEditPart)
										{
											BandEditPart newbep = (BandEditPart) newEditParts.get(0);
											newbep.initializeCoordinates(newArea);
											
											/* Add the area to the corresponding band */
											new CreateAreaCommand(
											    (Area) ((Node) newbep.getModel()).getElement(),
											    lane, 14).execute();
										}
										// Progress advances only when an area was built, so
										// skipped lanes leave the bar short of the lane count.
										monitor.worked(1);
									}
								}
							}
							monitor.done();
						}
					});
				}
				catch (InvocationTargetException e)
				{
					// A failure inside the runnable is printed and the loop moves on to the next
					// ROI.
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// With flag zero, a selected ROI is the only one processed.
				if (whichRoi >= 0 && flag == 0)
				{
					break;
				}
			}
			
			// compute raw data for all changed lanes
			if (changedLanes.size() > 0)
			{
				// The editing domain comes from the resource set of the first changed lane's
				// element; all changed lanes go to one raw-data computation.
				TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE
				    .getEditingDomain(((Node) changedLanes.iterator().next().getModel())
				        .getElement().eResource().getResourceSet());
				ProgressMonitorDialog pDialog = new ProgressMonitorDialog(PlatformUI
				    .getWorkbench().getDisplay().getActiveShell());
				ComputeMultipleBandRawDataCommand command = new ComputeMultipleBandRawDataCommand(
				    ted, changedLanes);
				// Opened by hand so its monitor can drive execute; closed once execute returns or
				// its ExecutionException is caught.
				pDialog.open();
				try
				{
					command.execute(pDialog.getProgressMonitor(), null);
				}
				catch (ExecutionException e)
				{
					e.printStackTrace();
				}
				pDialog.close();
			}
			
		}
		else
		{
			// error if no Editor
			return CommandResult
			    .newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}

		// Holds the return values of every create command run; empty if no band was created.
		return returnValues;
	}
	
	/**
	 * Calculate a point for the band creation according to the given lane and rf
	 * value
	 * 
	 * @param lane the lane to place the band in
	 * @param rf the rf value
	 * @return the point in the middle of the lane, or null if it lies within an
	 *         existing band
	 */
	private Point computeClickPoint(LaneEditPart lane, float rf)
	{
		int flag = AddStandardCommandHandler.count;
		RfValueCalculator calculator1 = new RfValueCalculator((RoiEditPart) lane.getParent());
		// y is the lane position the ROI's calculator derives for this rf.
		int y = calculator1.computeYforRfInLane(lane, rf);
		
		LaneFigure laneFigure = (LaneFigure) lane.getFigure();
		// find position of y in lane
		double d_A_x = laneFigure.getSplineFitter(true).computeValue(y);
		double d_B_x = laneFigure.getSplineFitter(false).computeValue(y);
		
		double clicked_x = (d_A_x + d_B_x) / 2;
		
		// Existing bands are the children of the lane model.
		Iterator<?> bands = AreaType1dUtils.getLaneFromEditPart(lane).getChildren().iterator();
		// with the flag set the first band is read without a hasNext check
		boolean skipCheck = flag != 0;
		while (skipCheck || bands.hasNext())
		{
			skipCheck = false;
			EList<Coordinate> bandCoordinates = ((Area) bands.next()).getCoordinates();
			// Coordinates 0 to 1 and 3 to 2 are checked as two vertical spans, inclusive at both
			// ends: a band spanning 100 to 120 rejects y = 120.
			boolean isInBand = (y >= bandCoordinates.get(0).getY() && y <= bandCoordinates.get(1)
			    .getY())
			    || (y >= bandCoordinates.get(3).getY() && y <= bandCoordinates.get(2).getY());
			if (isInBand)
			{
				return null;
			}
		}
		// PrecisionPoint keeps the fractional midpoint x.
		return new PrecisionPoint(clicked_x, y);
	}
	
	public IPreferenceStore getPreferenceStore()
	{
		// Macro preferences are read from this plugin's activator store.
		return Activator.getDefault().getPreferenceStore();
	}
	
	public int getMacroFeatureID()
	{
		// Returns a fixed feature ID for this macro.
		return 11;
	}
}
