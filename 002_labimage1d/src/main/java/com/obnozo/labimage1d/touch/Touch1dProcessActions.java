/*
 * Static actions for the 1D touch workflow. executeProcess chains workbench commands in a fixed
 * order, sharing one command service and a fresh parameter map for each step. The fitting and unit
 * steps run their runnables synchronously on the display thread. Keyboard-style nudges of the
 * selected lane or band go through GEF requests. The preference getters key every setting by
 * process id plus key, and on a miss they fill in defaults from preference-page extensions before
 * reading.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerBrightnessContrastSilent;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerInvertImageDisplay;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.edit.request.HandleRequest;
import com.obnozo.labimage1d.edit.request.ResizeBoundsRequest;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.commands.macro.calibration.CreateShapeMacroHandler;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.touch.external.LICanvasSwt1dTouch;
import com.obnozo.labimage1d.touch.external.LIHelper1dTouch;

import datamodel1d.Band1dArea;

import java.util.Collections;
import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class Touch1dProcessActions
{

	public static boolean disabled;

	/**
	 * Executes the touch process.
	 *
	 * @param currentProject the current project
	 * @param progressRunnable the progress composite, not used here
	 * @param process the touch process
	 * @return true, if successful
	 */
	protected static boolean executeProcess( Project currentProject, LIAbstractCompositeTouchProgress progressRunnable, ILITouchProcess process)
	{
		// Without a project nothing runs and the caller gets false.
		if (currentProject == null)
		{
			return false;
		}

		try
		{
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);

			// The first command receives the project itself, not a string, under the shared
			// project key.
			Command command = commandService.getCommand(strings[23]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
			
			HashMap<String, Object> parameter;
			parameter = new HashMap<String, Object>();
			parameter.put(strings[17], currentProject);
			LIHelperPlatform.executeCommand(command.getId(), parameter);
			// Makes the ancestor four levels above the main composite visible. This requires that
			// composite to have at least four parents.
			LIStartViewTouch.getMainComposite().getParent().getParent().getParent().getParent().setVisible(true);

			{	//invert image display
				parameter = new HashMap<String, Object>();
				// Each optional step runs only when its boolean setting is true; the handler id
				// doubles as the setting key.
				if (LIHelper1dTouch.getBoolean(process, LICommandHandlerInvertImageDisplay.ID) == true)
				{
					command = commandService.getCommand(LICommandHandlerInvertImageDisplay.ID);
					LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
					LIHelperPlatform.executeCommand(command.getId(), parameter);
				}
			}
			
			//apply brightness and contrast
			if (LIHelper1dTouch.getBoolean(process, LICommandHandlerBrightnessContrastSilent.ID) == true)
			{
				command = commandService.getCommand(LICommandHandlerBrightnessContrastSilent.ID);
				LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
				parameter = new HashMap<String, Object>();
				// This is the only parameter passed as an Integer rather than a String.
				parameter.put(strings[7], 1);
				LIHelperPlatform.executeCommand(command.getId(), parameter);
			}

			//create ROI
			command = commandService.getCommand(strings[10]);
			
			// The four integers are passed to executeCreateShape in the order first int, y, second
			// int, height, which differs from the order they are read.
			int parsedInt = LIHelper1dTouch.getInt(process, strings[20]);
			
			int parsedInt2 = LIHelper1dTouch.getInt(process, strings[8]);
			int yCoordinate = LIHelper1dTouch.getInt(process, strings[21]);
			int height = LIHelper1dTouch.getInt(process, strings[11]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
			CreateShapeMacroHandler.executeCreateShape(parsedInt, yCoordinate, parsedInt2, height);

			command = commandService.getCommand(strings[19]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
			// Booleans, doubles and the lane-mode number are stringified, while the project is
			// passed as an object.
			boolean performFitting = LIHelper1dTouch.getBoolean(process, strings[18]);
			double maxLaneDistance = LIHelper1dTouch.getDouble(process, strings[15]);
			boolean updateBaseline = LIHelper1dTouch.getBoolean(process, strings[9]);
			String laneMode = LIHelper1dTouch.getString(process, strings[16]);
			int laneModeNumber = parseLaneMode(laneMode);
			parameter = new HashMap<String, Object>();
			parameter.put(strings[17], currentProject);
			parameter.put(strings[18], String.valueOf(performFitting));
			parameter.put(strings[15], String.valueOf(maxLaneDistance));
			parameter.put(strings[9], String.valueOf(updateBaseline));
			parameter.put(strings[16], String.valueOf(laneModeNumber));
			LIHelperPlatform.executeCommand(command.getId(), parameter);

			//background type
			command = commandService.getCommand(strings[22]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
			// The background label is turned into a number, and the rubber-band sensitivity is
			// passed next to it whether or not that background type uses it.
			String backgroundType = LIHelper1dTouch.getString(process, strings[13]);
			int backgroundTypeNumber = parseBackgroundType(backgroundType);
			double rubberBandSensitivity = LIHelper1dTouch.getDouble(process, strings[12]);
			parameter = new HashMap<String, Object>();
			parameter.put(strings[13], String.valueOf(backgroundTypeNumber));
			parameter.put(strings[12], String.valueOf(rubberBandSensitivity));
			LIHelperPlatform.executeCommand(command.getId(), parameter);

			command = commandService.getCommand(strings[14]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 10));
			parameter = new HashMap<String, Object>();
			parameter.put(strings[17], currentProject);
			// Each of the four doubles is forwarded under the same key it was read from.
			parameter.put(strings[6], String.valueOf(LIHelper1dTouch.getDouble(process, strings[6])));
			parameter.put(strings[25], String.valueOf(LIHelper1dTouch.getDouble(process, strings[25])));
			parameter.put(strings[5], String.valueOf(LIHelper1dTouch.getDouble(process, strings[5])));
			parameter.put(strings[24], String.valueOf(LIHelper1dTouch.getDouble(process, strings[24])));
			LIHelperPlatform.executeCommand(command.getId(), parameter);

			//save
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null)
			{
				editor.doSave(null);
			}
			
			// Reached only if no step threw NotDefinedException; other runtime exceptions
			// propagate to the caller.
			return true;
		}
		catch (NotDefinedException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps the localised label to 0, 1 or 2 for straight, skewed or bent. Any other text also
	 * gives 0. A null label throws NullPointerException.
	 */
	private static int parseLaneMode(String laneMode)
	{
		int laneModeNumber = 0;
		if(laneMode.equals(Messages.LaneModeRadioButtonGroupValues_straightLabel)) laneModeNumber = 0;
		else if(laneMode.equals(Messages.LaneModeRadioButtonGroupValues_skewedLabel)) laneModeNumber = 1;
		else if(laneMode.equals(Messages.LaneModeRadioButtonGroupValues_bentLabel)) laneModeNumber = 2;
		return laneModeNumber;
	}

	/**
	 * Maps the localised background label to a number from 0 to 6 in the order listed. An
	 * unmatched label gives 0, the same as the none label.
	 */
	private static int parseBackgroundType(String backgroundTypeString)
	{
		int backgroundTypeNumber = 0;
		if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_noneLabel)) backgroundTypeNumber = 0;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_rectLabel)) backgroundTypeNumber = 1;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_rubberLabel)) backgroundTypeNumber = 2;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_valeyLabel)) backgroundTypeNumber = 3;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_rollingDiscLabel)) backgroundTypeNumber = 4;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_minProfLabel)) backgroundTypeNumber = 5;
		else if(backgroundTypeString.equals(Messages.BackgroundRadioGroupValues_baselineLabel)) backgroundTypeNumber = 6;
		return backgroundTypeNumber;
	}

	/**
	 * syncExec blocks until the fitting runnable finishes. The result is always true, even if the
	 * runnable caught an exception; progressRunnable is unused.
	 */
	protected static boolean runFittingStep(ILITouchProcess process, LIAbstractCompositeTouchProgress progressRunnable)
	{
		FittingCommandRunnable fittingCommandRunnable = new FittingCommandRunnable(process);
		Display.getDefault().syncExec(fittingCommandRunnable);
		return true;
	}
	
	/**
	 * Same pattern as runFittingStep, for the unit and quantification runnable.
	 */
	protected static boolean runUnitStep(ILITouchProcess process, LIAbstractCompositeTouchProgress progressRunnable)
	{
		UnitTypeCommandRunnable unitCommandRunnable = new UnitTypeCommandRunnable(process);
		Display.getDefault().syncExec(unitCommandRunnable);
		return true;
	}
	
	/**
	 * Keys are the process id followed by the key. If a key is still absent after initialisation,
	 * the store returns its built-in default, such as 0.0, 0, false or an empty string.
	 */
	protected static double getPreferenceDouble(ILITouchProcess process, String key)
	{
		if (!process.getPreferenceStore().contains(process.getId()+key))
		{
			initPreferencePages();
		}
		return process.getPreferenceStore().getDouble(process.getId()+key);
	}
	
	protected static int getPreferenceInt(ILITouchProcess process, String key)
	{
		if (!process.getPreferenceStore().contains(process.getId()+key))
		{
			initPreferencePages();
		}
		return process.getPreferenceStore().getInt(process.getId()+key);
	}
	
	protected static boolean getPreferenceBoolean(ILITouchProcess process, String key)
	{
		if (!process.getPreferenceStore().contains(process.getId()+key))
		{
			initPreferencePages();
		}
		return process.getPreferenceStore().getBoolean(process.getId()+key);
	}
	
	protected static String getPreferenceString(ILITouchProcess process, String key)
	{
		if (!process.getPreferenceStore().contains(process.getId()+key))
		{
			initPreferencePages();
		}
		return process.getPreferenceStore().getString(process.getId()+key);
	}
	
	/**
	 * Runs again on every missed key, so repeated misses rescan the registry. It handles only
	 * elements of the named extension point whose id attribute starts with the required prefix.
	 */
	private static void initPreferencePages()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry.getConfigurationElementsFor(strings[1],strings[3]);
		for (IConfigurationElement e : config)
		{
			String id = e.getAttribute(strings[2]);
			if (id != null && id.startsWith(strings[0]))
			{
				PreferencePageInitRunnable runnable = new PreferencePageInitRunnable(e);
				// Called from the display thread, as in the fitting runnable, syncExec runs the
				// runnable immediately instead of queueing it.
				LIHelperPlatform.getDisplay().syncExec(runnable);
			}
		}
	}

	/**
	 * Does nothing unless the selected edit part is a lane. decreaseWidth chooses the handle
	 * index, and left chooses a move of -1 instead of +1 along x.
	 */
	protected static void moveSelectedLane( LICanvasSwt1dTouch canvasSwt1dTouch, boolean decreaseWidth, boolean left)
	{
		EditPart selectedEditPart = canvasSwt1dTouch.getSelectedEditPart();

		if (selectedEditPart instanceof LINodeEditPartLane1D)
		{
			LINodeEditPartLane1D laneEditPart = (LINodeEditPartLane1D) selectedEditPart;
			
			int handle = 16;
			if (decreaseWidth)
			{
				handle = 8;
			}
			int direction = 1;
			if (left == true)
			{
				direction = -1;
			}

			Request request = createLaneRequest(laneEditPart, handle, direction);

			org.eclipse.gef.commands.Command command = laneEditPart.getCommand(request);

			// Band border commands are appended only when the lane returns a CompoundCommand. They
			// therefore run after the lane resize in the same execute call, and the band borders
			// read the lane's new corners.
			if (command instanceof CompoundCommand)
			{
				CompoundCommand cc = (CompoundCommand) command;

				// align the borders of the lane's bands with the lane
				for (Object b : laneEditPart.getFilteredAndSortedChildrenForBands())
				{
					// Each child must be both a NOAbstractNodeEditPartBand1d and a
					// LINodeEditPartBand1D, or the cast throws ClassCastException. decreaseWidth
					// is passed as leftBorder, so a width decrease aligns the left borders and an
					// increase aligns the right ones.
					AbstractTransactionalCommand t = createBandBorderCommand((LINodeEditPartBand1D) (NOAbstractNodeEditPartBand1d) b, decreaseWidth);
					if (t != null)
					{
						cc.add(new ICommandProxy(t));
					}
				}

				// Executed directly rather than through a command stack. The canvas is redrawn
				// whether or not a command ran.
				command.execute();
			}

			canvasSwt1dTouch.redraw();
		}
	}

	private static HandleRequest createLaneRequest( LINodeEditPartLane1D laneEditPart, int handle, int direction)
	{
		HandleRequest req = new HandleRequest();
		req.setEditParts(laneEditPart);
		req.setHandleIndex(handle);
		// The location carries only the signed step in x, with snapping off so the step is not
		// rounded to a grid.
		req.setLocation(new Point(direction, 0));
		req.setSnapping(false);
		req.setType(strings[4]);
		req.setResizing(true);

		return req;
	}
	/**
	 * The command has no affected files and carries the band's own editing domain.
	 */
	private static AbstractTransactionalCommand createBandBorderCommand(LINodeEditPartBand1D band, boolean decreaseWidth)
	{
		return new BandBorderCommand(band.getEditingDomain(), new String(), Collections.EMPTY_LIST, band, decreaseWidth);
	}
	
	/** Encoded string table; each character is XOR-ed with a repeating five-value key. */
	private static final String[] strings;
	static
	{
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] c = encoded[i].toCharArray();
			for (int j = 0; j < c.length; j++)
			{
				int k;
				switch (j % 5)
				{
					case 0: k = 40; break;
					case 1: k = 66; break;
					case 2: k = 48; break;
					case 3: k = 90; break;
					default: k = 31; break;
				}
				c[j] = (char) (c[j] ^ k);
			}
			strings[i] = new String(c).intern();
		}
	}
	/**
	 * Does nothing unless a band is selected. left picks corner 0 instead of 1. The y step is +1
	 * when not moving up, -1 when moving up from the left corner, and -2 when moving up from the
	 * right corner. Example: left false, up true gives corner 1 at (x, y) moved to (x, y-2).
	 */
	protected static void moveSelectedBand(LICanvasSwt1dTouch canvasSwt1dTouch, boolean left, boolean up)
	{
		EditPart selectedEditPart = canvasSwt1dTouch.getSelectedEditPart();

		if(selectedEditPart instanceof LINodeEditPartBand1D)
		{
			LINodeEditPartBand1D band1DEditPart = ((LINodeEditPartBand1D)selectedEditPart);
			Band1dArea bandArea1d = AreaType1dUtils.getBandFromEditPart(((LINodeEditPartBand1D)selectedEditPart));
			
			int node = 1;
			int direction = 1;
			
			if(left) node = 0;
			
			if(up) direction = -1;
			if(!left && up) direction = -2;
			
			Coordinate coordinate = bandArea1d.getCoordinates().get(node);
			Request request = createBandRequest(band1DEditPart, node, new Point(coordinate.getX(), coordinate.getY()+direction));
			
			org.eclipse.gef.commands.Command command = band1DEditPart.getCommand(request);
			// A band may return no command for the request, so the null case is skipped, but the
			// canvas is still redrawn.
			if(command!=null) command.execute();
			canvasSwt1dTouch.redraw();
		}
	}
	
	/**
	 * Unlike the lane request, the location is the corner's absolute target point and the anchor
	 * index names the corner to move. The request is unconstrained, so no axis lock is applied.
	 */
	private static ResizeBoundsRequest createBandRequest(EditPart band, int node, Point to)
	{
		ResizeBoundsRequest req = new ResizeBoundsRequest();
		req.setEditParts(band);
		req.setAnchorIndex(node);
		req.setLocation(to);
		req.setType(strings[26]);
		req.setResizing(true);
		req.setConstrained(false);
		
		return req;
	}
	
}
