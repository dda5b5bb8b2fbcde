package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;

import ij.ImagePlus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * This command handler is used to read the names of patients from a file 
 * and set the read names to the lanes.
 */
public class LoadLaneNamesCommandHandler extends AbstractNhdCommandHandler {
	
	/**
	 * Encoded string constants, decoded when the class is loaded.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};
	
	/**
	 * Decodes an encoded string constant.
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		String fileName = event.getParameter(STRINGS[2]);
		
		if (fileName == null || fileName.equals(new String())) {
			ImagePlus imp = LIHelper1d.getOriginalImagePlus(LIEditorUtil.getLastEditor().getProject());
			if (imp != null && imp.getOriginalFileInfo() != null 
					&& imp.getOriginalFileInfo().directory != null
					&& imp.getOriginalFileInfo().fileName != null) {
				fileName = imp.getOriginalFileInfo().directory + File.separator 
					+ imp.getOriginalFileInfo().fileName.substring(0, imp.getOriginalFileInfo().fileName.lastIndexOf('.')) 
					+ STRINGS[1];
			}

			if (fileName == null) { //no valid input
				return CommandResult.newCancelledCommandResult();
			}
		}
		
		List<?> lanes = ((LIDiagramEditor)LIEditorUtil.getLastEditor()).getDiagramEditPart().getChildren();
		final ArrayList<String> patients = new ArrayList<String>();
		final ArrayList<Lane1dArea> lanesAreas = new ArrayList<Lane1dArea>();
		readNamesFromFile(patients, fileName);
		collectLanes(lanes, lanesAreas);
		
		RecordingCommand command = new RecordingCommand(LIEditorUtil.getLastEditor().getEditingDomain(), Messages.SetNamesFromFileCommandHandler_CommandName) {
			@Override
			protected void doExecute() {
				if (patients.size() == lanesAreas.size()) {
					for (int i = 0; i < lanesAreas.size(); i++) {
						lanesAreas.get(i).setName(patients.get(i));
					}
				} else {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
							com.obnozo.labimage1d.nhd.external.Messages.CommandHandlerNhdLoadPatients_0, com.obnozo.labimage1d.nhd.external.Messages.CommandHandlerNhdLoadPatients_1);
				}
			}
		};
		LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(command);
		
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * This method reads the names of the lanes from a file given by filename.
	 * @param names The array where the names are stored.
	 * @param fileName the name of the file to be read.
	 */
	private void readNamesFromFile(ArrayList<String> names, String fileName) {
		BufferedReader fileReader;
		try {
			fileReader = new BufferedReader(new FileReader(fileName));
			while (fileReader.ready()) {
				String line = fileReader.readLine();
				if (line.startsWith(STRINGS[0])) {
					String[] strings = line.split("");
					if (strings.length > 2) names.add(strings[2]);  
				}
			}
			fileReader.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * this method fills the given ArrayList with all existing lanes in the current project.
	 * @param children the list of all children.
	 * @param lanes the array where all lanes should be put in
	 */
	private void collectLanes(List<?> children, ArrayList<Lane1dArea> lanes) {
		for (Object o : children) {
			if (o instanceof LINodeEditPartLane1D) {
				lanes.add((Lane1dArea)((Node)((LINodeEditPartLane1D) o).getModel()).getElement());
				continue;
			}
			if (o instanceof LINodeEditPartRoi1D) {
				collectLanes(((LINodeEditPartRoi1D)o).getFilteredAndSortedChildrenForLanes(), lanes);
				continue;
			}
				
		}
	}
}
