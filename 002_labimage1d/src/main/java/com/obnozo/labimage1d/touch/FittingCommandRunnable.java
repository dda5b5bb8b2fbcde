/*
 * Runs the fitting step of a touch process on the display thread; runFittingStep hands it to
 * Display.syncExec and blocks until it finishes. It reads its settings through
 * Touch1dProcessActions' preference getters, which may first fill in missing defaults. It runs the
 * macro commands listed in one preference string and then the fitting workbench command. Finally
 * it saves the last editor. The order matters: the macros must finish before fitting, and fitting
 * before the save.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.commands.macro.calibration.AddStandardCommandHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Holds only the process; all per-run settings are read again from its preference store on each
 * run.
 */
class FittingCommandRunnable implements Runnable
{
	private final ILITouchProcess process;
	
	public FittingCommandRunnable(ILITouchProcess process)
	{
		super();
		this.process = process;
	}

	public void run()
	{
		try
		{
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
	
			// All four settings are read before any command runs, so a missing key triggers
			// default initialisation up front.
			String denoisingIntensity = Touch1dProcessActions.getPreferenceString(process, strings[5]);
			String macroCommandsMenu1dManual = Touch1dProcessActions.getPreferenceString(process, strings[1]);
			boolean fittingBaselineZero = Touch1dProcessActions.getPreferenceBoolean(process, strings[4]);
			String fittingType = Touch1dProcessActions.getPreferenceString(process, strings[3]);

			Command command;
			
			// run macro commands
			command = commandService.getCommand(strings[2]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 40));
			// Each entry that splits into exactly three parts is treated as three integers and
			// passed with the denoising intensity. Entries with any other number of parts are
			// skipped. A non-numeric part throws NumberFormatException, which the catch below does
			// not handle.
			String[] macroCommandsString = macroCommandsMenu1dManual.split("");
			for (String macroCommand : macroCommandsString)
			{
				String[] macroCommandString = macroCommand.split("");
				
				if (macroCommandString.length == 3)
				{
					AddStandardCommandHandler.executeMacroCommand(Integer.parseInt(macroCommandString[0]), Integer.parseInt(macroCommandString[1]), Integer.parseInt(macroCommandString[2]), denoisingIntensity, new String());
				}
			}

			// run fitting
			command = commandService.getCommand(strings[0]);
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(command.getName(), 40));

			Map<String, Object> parameter = new HashMap<String, Object>();
			// Parameter values are passed as strings. The fitter type is converted from its stored
			// literal to its numeric value before being stringified.
			parameter.put(strings[4], String.valueOf(fittingBaselineZero));
			parameter.put(strings[3], String.valueOf(FitterType.get(fittingType).getValue()));
			LIHelperPlatform.executeCommand(command.getId(), parameter);
			
			//save
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// Saves only if an editor was recorded; with no editor the results stay unsaved.
			if (editor != null) editor.doSave(null);
			
		}
		catch (NotDefinedException e)
		{
			e.printStackTrace();
		}
	}
	/** Encoded string table; each character is XOR-ed with a repeating five-value key. */
	private static final String[] strings;
	/**
	 * Each character is XOR-ed with a key chosen by its position modulo 5, and each result is
	 * interned. The table is ready before any instance runs.
	 */
	static
	{
		final String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] c = encoded[i].toCharArray();
			for (int j = 0; j < c.length; j++)
			{
				int k;
				switch (j % 5)
				{
					case 0: k = 63; break;
					case 1: k = 113; break;
					case 2: k = 77; break;
					case 3: k = 52; break;
					default: k = 77; break;
				}
				c[j] = (char) (c[j] ^ k);
			}
			strings[i] = new String(c).intern();
		}
	}
	
}
