/*
 * Renames selected lanes and their bands from a table of names in one undoable editing-domain
 * command. The table comes from a list parameter of the event, else from a file path parameter,
 * else from a file chosen in a dialog. Lanes are sorted by their ROI's position in the project and
 * then by x before row i is applied to lane i. Column 0 of a row names the lane, and later columns
 * name its bands in their filtered, sorted order. Each change is written to the GLP log.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class NameImportCommandHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {

	/**
	 * Index 0 is the path parameter key, 1 the name list parameter key, and 2 and 3 the file
	 * dialog filter extensions.
	 */
	private static final String decodedStrings[];
	public static final String decodedNames;

	static {

		String[] enc = new String[4];
		int currentIndex = 0;
		int num = 3;
		String data = "";
		String decodedName = null;
		// The state variable num steps 3, -1, 0, 1, 2, so decodedNames is set first and then
		// enc[0] to enc[3] in order; case 2 ends the loop.
		loop: while(true){
			int myNum = num;
			char[] tempArray = data.toCharArray();
			char ch;
			char key = 0;
			for(int i = 0, length = tempArray.length; i < length; i++) {
				key = 0;
				switch(i % 5){
				case 0: key = 107; break;
				case 1: key = 92; break;
				case 2: key = 98; break;
				case 3: key = 77; break;
				default: key = 16; break;
				}
				ch = tempArray[i];
				tempArray[i] = (char)(ch ^ key); 
			}
			data = new String(tempArray).intern();
			switch (myNum){
			case 0:
				enc[currentIndex] = data; currentIndex = 2; data = ""; num = 1; break;
			case 1:
				enc[currentIndex] = data; currentIndex = 3; data = ""; num = 2; break;
			case 2:
				enc[currentIndex] = data; break loop;
			case 3:
				decodedName = data; num = -1; data = ""; break;
			default:
				enc[currentIndex] = data; currentIndex = 1; data = ""; num = 0; break;
			}
		}
		decodedStrings = enc;
		decodedNames = decodedName;

	}

	private static LILog log = new LILog(NameImportCommandHandler.class);

	@Override
	protected int getFeatureID() {
		return 0x00000005;
	}

	public Object toExecute(ExecutionEvent event) {
		String[][] names = null;		
		// When the names come from the list parameter, path stays empty and is what gets logged as
		// the file parameter.
		String path = new String();
		//check if a file or name list is supplied 
		if(event.getParameters().containsKey(decodedStrings[1])
				&& event.getParameters().get(decodedStrings[1]) instanceof List<?>) {
			names =	parseNameTable((List<?>)event.getParameters().get(decodedStrings[1]));
		} else {
			if(event.getParameters().containsKey(decodedStrings[0])
					&& event.getParameters().get(decodedStrings[0]) instanceof String) {
				path = (String)event.getParameters().get(decodedStrings[0]);
			} else {
				//Execute FileDialog
				FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
				dialog.setFilterExtensions(new  String[] {decodedStrings[2], decodedStrings[3]});
				dialog.setFilterNames(new String[] {Messages.SetNamesFromFileCommandHandler_PlainTextFileDescription, Messages.SetNamesFromFileCommandHandler_AllFilesDescription});

				path = dialog.open();
				// A cancelled dialog returns a cancelled result before anything is read or
				// changed.
				if(path == null) {
					return CommandResult.newCancelledCommandResult();
				}
			}
			// An empty path parameter skips reading, leaving names null, so nothing is renamed.
			if(path != null && !path.isEmpty()) {
				names = readNameFile(path);
			}
		}
		// names is null for an unreadable file or a read error; the method then returns OK without
		// changing the model.
		if(names != null) {
			final String[][] finalNames = names;
			final LaneEditPart[] myLanes;
			myLanes = getSelectedLanes(event).toArray(new LaneEditPart[0]);
			// With no selected lanes, nothing is renamed and OK is returned.
			if(myLanes == null || myLanes.length == 0) {
				return CommandResult.newOKCommandResult();
			}
			//sort lanes by ROI order in the project, then by x coordinate
			Arrays.sort(myLanes, new Comparator<LaneEditPart>() {
				@Override
				public int compare(LaneEditPart o1, LaneEditPart o2) {
					Roi1dArea g1 = AreaType1dUtils.getRoiFromEditPart(o1.getParent());
					Roi1dArea g2 = AreaType1dUtils.getRoiFromEditPart(o2.getParent());
					if(g1 == g2) {
						return Integer.valueOf(((Coordinate) o1.getAreaCoordinates().get(0)).getX()).compareTo(((Coordinate) o2.getAreaCoordinates().get(0)).getX());
					} 
					Project p = (Project)g1.eContainer();
					return Integer.valueOf(p.getAreas().indexOf(g1)).compareTo(p.getAreas().indexOf(g2));
				}
			});
			// The domain comes from the first lane's resource set, so all renames run through its
			// command stack as one undoable step.
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(AreaType1dUtils.getLaneFromEditPart(myLanes[0]).eResource().getResourceSet());
			final String path1 = path;
			org.eclipse.emf.transaction.RecordingCommand o = new RecordingCommand(editingDomain, Messages.SetNamesFromFileCommandHandler_CommandName) {

				// Joins the ROI, lane and band names into the element identifiers written to the
				// GLP log.
				private static final String nameSeparator;

				static {

					char[] tempArray = "".toCharArray();
					char ch;
					char key = 0;
					for(int i = 0, length = tempArray.length; i < length; i++) {
						key = 0;
						switch(i % 5){
						case 0: key = 125; break;
						case 1: key = 75; break;
						case 2: key = 8; break;
						case 3: key = 44; break;
						default: key = 22; break;
						}
						ch = tempArray[i];
						tempArray[i] = (char)(ch ^ key); 
					}
					nameSeparator = new String(tempArray).intern();

				}

				@Override
				protected void doExecute() {
					if(finalNames.length > 0){
						// Extra rows or extra lanes are ignored. Example: with 3 rows and 5 lanes,
						// only the first three sorted lanes change.
						for(int i = 0; i < finalNames.length && i < myLanes.length; i++) {
							Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(myLanes[i].getParent());
							Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(myLanes[i]);

							// Each lane's entries are bracketed by action code 13 here and code 14
							// after its bands.
							log.glpAction(13, Messages.ElementTypeGlp_roi, 
									roi.getName() + nameSeparator + lane.getName(), 
									Messages.SetNamesFromFileCommandHandler_ImportNamesGLPName, 
									new String[]{Messages.SetNamesFromFileCommandHandler_ImportNamesFileParameterName + path1});
							// A null or blank cell keeps the existing name; otherwise the trimmed
							// text is logged and set.
							if(finalNames[i][0]!=null && finalNames[i][0].trim().length() != 0 ) {
								log.glpAction(18, Messages.ElementTypeGlp_lane, 
										roi.getName() + nameSeparator + lane.getName(), 
										Messages.SetNamesFromFileCommandHandler_ImportNamesGLPRename, 
										new String[]{finalNames[i][0].trim()}); 
								lane.setName(finalNames[i][0].trim());
							}
							ArrayList<? extends NodeEditPart> bands = myLanes[i].getFilteredAndSortedChildrenForBands();
							// Cell j maps to band j-1. Example: row {"L1", "", "B2"} names the
							// lane L1, leaves band 0 unchanged and names band 1 B2; cells past the
							// last band are dropped.
							for(int j = 1; j < finalNames[i].length && (j - 1) < bands.size(); j++) {
								Band1dArea band = AreaType1dUtils.getBandFromEditPart(bands.get(j - 1));
								if(finalNames[i][j]!=null && finalNames[i][j].trim().length() != 0 ) {
									log.glpAction(18, Messages.ElementTypeGlp_band, 
											roi.getName() + nameSeparator + lane.getName() + nameSeparator + band.getName(), 
											Messages.SetNamesFromFileCommandHandler_ImportNamesGLPRename, 
											new String[]{finalNames[i][j].trim()});
									band.setName(finalNames[i][j].trim());
								}
							}
							log.glpAction(14, Messages.ElementTypeGlp_roi, 
									roi.getName() + nameSeparator + lane.getName(), Messages.SetNamesFromFileCommandHandler_ImportNamesGLPName, null);
						}
					}
				}


			};
			// doExecute runs inside the transaction opened by the command stack.
			editingDomain.getCommandStack().execute(o);

		}
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Builds the name table from a list parameter; each string entry is split into one row.
	 */
	private String[][] parseNameTable(List<?> params) {
		// A non-String entry leaves its row null.
		String[][] names = new String[params.size()][];
		for(int i = 0; i < params.size(); i++) {
			if(params.get(i) instanceof String) {
				// Each string becomes one row of cells: lane name first, then band names.
				names[i] = ((String)(params.get(i))).split("");
			} 
		}
		return names;
	}

	/**
	 * Reads the name table from a file, one row per line. Empty lines and lines starting with '#' are skipped.
	 */
	private String[][] readNameFile(String path) {
		// An unreadable path returns null, which the caller treats as nothing to import.
		if(new File(path).canRead()) {
			//CREATE INPUT STREAM
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(new File(path)));
				//READ BY LINE
				ArrayList<String[]> nameTable = new ArrayList<String[]>();
				while(reader.ready()) {
					String line = reader.readLine();
					// Lines that are blank or whose trimmed text starts with '#' are skipped.
					if(line.trim().length() > 0 && line.trim().charAt(0) == '#'
							||  (line.trim().length() == 0)) {
						continue;
					}

					nameTable.add(line.split(""));
				}

				reader.close();		

				String names[][] = new String [nameTable.size()][];
				for(int i = 0; i < nameTable.size(); i++) {
					names[i] = nameTable.get(i);
				}
				return names;
			} catch (FileNotFoundException e) {
				// Read errors are printed, and the method falls through to return null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The macro interface reads its preferences from this plug-in's activator store.
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Fixed macro feature identifier reported through ILIMacroCommandHandler.
	 */
	public int getMacroFeatureID() {
		return 11;
	}
}
