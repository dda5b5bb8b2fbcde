/*
 * Runs the unit and quantification step of a touch process on the display thread; runUnitStep
 * hands it to Display.syncExec. It first applies the lane or band quantities listed in one
 * preference string, then runs a workbench command with the unit, fitter and target-type settings,
 * and finally saves the last editor. Settings are read through Touch1dProcessActions' preference
 * getters, which fill in missing defaults first. The quantity step must come before the command
 * that uses those quantities.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.areaio.SetBandQuantHandler;
import com.obnozo.labimage1d.areaio.SetLaneQuantHandler;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.UnitType;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

class UnitTypeCommandRunnable implements Runnable
{
	private final ILITouchProcess process;
	
	public UnitTypeCommandRunnable(ILITouchProcess process)
	{
		super();
		this.process = process;
	}

	public void run()
	{
		try
		{
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
	
			// This command is used only to label the first progress event.
			Command command = commandService.getCommand(strings[2]);
	        LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 40));

			// Two separate settings are read here. unitType decides which quantity handler parses
			// the entries, while unitType2 is sent to the command as the target type.
			String unitType = Touch1dProcessActions.getPreferenceString(process, strings[6]);
			String quantifiedAreas = Touch1dProcessActions.getPreferenceString(process, strings[4]);
			String unitTypeString = Touch1dProcessActions.getPreferenceString(process, strings[3]);
			String fittingType = Touch1dProcessActions.getPreferenceString(process, strings[7]);
			String unitType2 = (Touch1dProcessActions.getPreferenceString(process, strings[5]));
			boolean fittingBaselineZero = (Touch1dProcessActions.getPreferenceBoolean(process, strings[8]));
			boolean newIdeaFitting = (Touch1dProcessActions.getPreferenceBoolean(process, strings[1]));
			
			{
				// Lane entries need exactly three parts, two integers and a float. Band entries
				// need exactly four parts, three integers and a float. Entries of any other size,
				// or whose part count does not fit the chosen unit type, are skipped. A malformed
				// number throws and is not caught here.
				String[] quantifiedAreasString = quantifiedAreas.split("");

				for (String quantifiedArea : quantifiedAreasString)
				{
					String[] quantifiedAreaString = quantifiedArea.split("");
					// An entry is applied only when unitType equals the localised Lanes or Bands
					// label. Any other label skips every entry.
					if (unitType != null && unitType.equals(Messages.Lanes) && quantifiedAreaString.length == 3)
					{
						SetLaneQuantHandler.executeLaneCommand(Integer.parseInt(quantifiedAreaString[0]), Integer.parseInt(quantifiedAreaString[1]), Float.parseFloat(quantifiedAreaString[2]));
					}
					if (unitType != null && unitType.equals(Messages.Bands) && quantifiedAreaString.length == 4)
					{
						
						SetBandQuantHandler.executeBandCommand(Integer.parseInt(quantifiedAreaString[0]), Integer.parseInt(quantifiedAreaString[1]), Integer.parseInt(quantifiedAreaString[2]), Float.parseFloat(quantifiedAreaString[3]));
					}
				}
			}

			command = commandService.getCommand(strings[0]);
	        LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 40));

	        Map<String, Object> parameter = new HashMap<String, Object>();
	        
	        // The unit type and fitter type literals are converted to their numeric values, and
	        // every value is passed as a string.
	        parameter.put(strings[3], String.valueOf(UnitType.get(unitTypeString).getValue()));
	        parameter.put(strings[7], String.valueOf(FitterType.get(fittingType).getValue()));
	        parameter.put(strings[5], String.valueOf(parseTargetType(unitType2)));
	        parameter.put(strings[8], String.valueOf(fittingBaselineZero));
	        parameter.put(strings[1], String.valueOf(newIdeaFitting));

	        LIHelperPlatform.executeCommand(command.getId(), parameter);
			
			//save
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// Saves only when an editor was recorded as the last one.
			if (editor != null) editor.doSave(null);
			
		}
		catch (NotDefinedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Lanes gives 0, Bands gives 1, and any other label also gives 0. A null label throws
	 * NullPointerException.
	 */
	private int parseTargetType( String targetTypeString)
	{
		int targetTypeNubmer = 0;
		if(targetTypeString.equals(Messages.Lanes)) targetTypeNubmer = 0;
		else if(targetTypeString.equals(Messages.Bands)) targetTypeNubmer = 1;
		return targetTypeNubmer;
	}
	/** Encoded string table; each character is XOR-ed with a repeating five-value key. */
	private static final String[] strings;
	/**
	 * Each character is XOR-ed with a key chosen by its position modulo 5, then interned, once at
	 * class load.
	 */
	static
	{
		final String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] c = encoded[i].toCharArray();
			for (int j = 0; j < c.length; j++)
			{
				int k;
				switch (j % 5)
				{
					case 0: k = 14; break;
					case 1: k = 101; break;
					case 2: k = 14; break;
					case 3: k = 16; break;
					default: k = 121; break;
				}
				c[j] = (char) (c[j] ^ k);
			}
			strings[i] = new String(c).intern();
		}
	}
}
