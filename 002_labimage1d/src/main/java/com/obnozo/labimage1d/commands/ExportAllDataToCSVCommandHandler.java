/*
 * Exports the all-data table shown in the Properties view to a file in a directory given as a
 * command parameter. toExecute creates the directory and builds the file name from the last active
 * editor's project and the export type. It then switches the Properties view to the data tab and
 * hands the file and type to the first section of that tab. Failures come back as error
 * CommandResults; success and a non-table section both return null.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.alldata.AllDataTableSection;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ExportAllDataToCSVCommandHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {
	
	LILog log = new LILog(ExportAllDataToCSVCommandHandler.class);
	
	@Override
	public Object toExecute(ExecutionEvent event) {
	
		// The parameter keyed by lookupStrings[6] names the target directory and [5] the export
		// type; the type must be an integer string, or parseInt throws NumberFormatException.
		String directoryPath = event.getParameter(lookupStrings[6]);
		String expType = event.getParameter(lookupStrings[5]);		
		
		int expTypeInt = Integer.parseInt(expType);
		
		File directory = new File(directoryPath);
		try {
			// Only an exception thrown here becomes the directory error result; mkdirs returns
			// false rather than throwing when the directory already exists.
			directory.mkdirs();
		} catch (Exception e) {
			return CommandResult.newErrorCommandResult(Messages.ExportAllDataToCSVCommandHandler_CommandResultError_Directory + directoryPath);
		}
		String exportPath = buildExportPath(directoryPath,expTypeInt);
		
		
		File exportFile = new File(exportPath);
		// The view is looked up by the id in lookupStrings[4] in the active page; if it is not
		// open, export stops with an error result.
		PropertySheet propertiesView =(PropertySheet)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(lookupStrings[4]);
		if (propertiesView == null) {
			return CommandResult.newErrorCommandResult(Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport);
		}
		TabbedPropertySheetPage tabbedPage = (TabbedPropertySheetPage) propertiesView.getCurrentPage();
		// Selecting the tab with id lookupStrings[3] before calling getCurrentTab makes the
		// sections come from that tab. Only the first section is used, and if it is not an
		// AllDataTableSection nothing is written.
		tabbedPage.setSelectedTab(lookupStrings[3]);
		ISection[] allSections = tabbedPage.getCurrentTab().getSections();
		ISection section = allSections[0];
		if (section instanceof AllDataTableSection) {
			AllDataTableSection allDataSection = (AllDataTableSection)section;
			try {
				allDataSection.saveToFile(exportFile, expTypeInt);

			}
			catch (Exception e) {
				return CommandResult.newErrorCommandResult(Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport);
			}
		}
		return null;
	}

	/**
	 * Joins the directory, a separator (added only if missing), the last editor's project name and
	 * a suffix picked by type: 0 and unknown values use lookupStrings[1], 1 uses [2], 2 uses [0].
	 * Example: directory "out", project "Gel", type 1 gives "out" + File.separator + "Gel" +
	 * lookupStrings[2].
	 */
	private String buildExportPath(String directory, int expType) {
		String projectName = LIEditorUtil.getLastEditor().getProject().getName();
		
		if (!directory.endsWith(File.separator))
			directory = directory + File.separator;
		
		directory += projectName;
		
		switch (expType) {
		case 0:
			directory+=lookupStrings[1];
			break;
		case 1:
			directory+=lookupStrings[2];
			break;
		case 2:
			directory+=lookupStrings[0];
			break;
		default:
			directory+=lookupStrings[1];
			break;
		}

		return directory;
	}

	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	// Lookup strings are stored XOR-encoded and decoded once when the class is loaded
	private static final String[] lookupStrings;
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        lookupStrings = strings;
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 85;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 78;
                break;
            default:
                key = 93;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

}
