/*
 * Reads five quantification settings from the event and, if the last editor is a diagram editor,
 * runs a QuantificationRecordingCommand on its command stack to store them and quantify each ROI.
 * The shared flag on BandNameFromFileHandler is sampled before that command is built, and the
 * sample decides whether the inherited toggleFlag flips before returning.
 */
package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

/**
 * Handler for area quantification.
 * 
 */
public class QuantificationHandler extends AbstractNhdCommandHandler {
	
	/** The list of parameter names. */
	private static final String[] parameterNames;
	
	static {
		// Index order matters: toExecute reads 0 as background, 1 as unit, 2 as mode, 3 as fitter
		// and 4 as force origin.
		String[] names = new String[5];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		names[3] = decode("");
		names[4] = decode("");
		parameterNames = names;
	}

	/**
	 * XOR-decodes a string constant.
	 * 
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each char is XORed with one of five keys picked by its position modulo 5, so the key
			// sequence repeats every five characters.
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.nhd.command.handlers.AbstractNhdCommandHandler#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object toExecute(ExecutionEvent event) {
		// Sampled first because the command constructor flips this flag whenever toggleFlag is
		// set.
		boolean reversedAtStart = BandNameFromFileHandler.reversed;
		// retrieve the current diagram editor
		ILIEditor diagramEditor = LIEditorUtil.getLastEditor();
		
		// retrieve the parameters from the execution event
		String fitter = event.getParameter(parameterNames[3]);
		String unit = event.getParameter(parameterNames[1]);
		String bg = event.getParameter(parameterNames[0]);
		String mode = event.getParameter(parameterNames[2]);
		String forceOrigin = event.getParameter(parameterNames[4]);
		
		// For any other editor nothing is quantified, yet an OK result is still returned.
		if (diagramEditor instanceof LIDiagramEditor) {
			// create a recording command
			QuantificationRecordingCommand command = new QuantificationRecordingCommand(
					this, diagramEditor.getEditingDomain(),
					com.obnozo.labimage1d.external.Messages.CommandHandlerNhdCalculateQuantification_0,
					diagramEditor, fitter, unit, bg, mode, forceOrigin);
			
			// execute the command
			diagramEditor.getEditingDomain().getCommandStack().execute(command);
		}
		
		CommandResult result = CommandResult.newOKCommandResult();
		if (reversedAtStart)
			toggleFlag = !toggleFlag;
		return result;
	}
}
