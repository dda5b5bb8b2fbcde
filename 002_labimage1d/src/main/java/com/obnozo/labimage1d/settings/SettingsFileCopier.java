/*
 * Finds the settings file in the settings directory stored in the preferences, and fills it when
 * it is missing by copying a default file packaged in the plug-in bundle. getSettingsUri and
 * checkAndCopySettings both build the target path as directory, separator, fileName and labels[0].
 * Copying goes through getBundleFilePath, which resolves entryPath inside the bundle, and
 * copyDefaultFile, which also refreshes the calibration standards view. Dialogs opened by
 * getSettingsUri run on the UI thread through promptAndCopy, which hands the resulting URI back to
 * the caller.
 */
package com.obnozo.labimage1d.settings;

import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SettingsFileCopier {
	
	private static final String fileName = decode("", 23, 58, 2, 111, 6);
	private static final String[] labels = {
			decode("", 23, 58, 2, 111, 6),
			decode("", 23, 58, 2, 111, 6),
			decode("", 23, 58, 2, 111, 6)};
	private static final String entryPath = decode("", 23, 58, 2, 111, 6);
	
	/** XORs each character with the repeating five-value key. */
	static String decode(String encoded, int... key){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns a file URI for the settings file, or null when there is none to use.
	 */
	public static URI getSettingsUri(){
		String directory = Activator.getDefault().getPreferenceStore().getString(AppSettings.SETTINGS_DIRECTORY);
		File sfile = new File(directory + File.separator + fileName +labels[0]);
		// A missing file has five outcomes: copied without asking (workspace directory), copied if
		// the user agrees (writable directory), a warning (read-only directory), an error (missing
		// directory), and a null result in every case except a completed copy.
		if(sfile.exists()){
			return URI.createFileURI(sfile.getAbsolutePath());
		}else{
			if(new File(directory).exists()){
				// The workspace directory is copied into without a prompt.
				if(Platform.getLocation().toOSString().equals(directory)){
					return copyDefaultFile(sfile);
				}else{
					if(LIHelperPermission.hasWritePermissonInDirectory(directory)){
						return promptAndCopy(3,sfile);
					}else{
						// After the warning this branch falls through to the final null.
						promptAndCopy(4,null);
					}
				}
			}else{
				promptAndCopy(1,null);
				return null;
			}
		}
		return null;
	}

	/**
	 * syncExec blocks until the dialog closes, so uri[0] is set before it is read; the one-element
	 * array lets the anonymous Runnable write a result that a captured final local could not.
	 * Types 1 and 4 leave it null.
	 */
	private static URI promptAndCopy(final int messageType, final File sfile) {
		final URI[] uri = new URI[1];
		Display.getDefault().syncExec(new Runnable() {
			
			final String suffix = decode("", 96, 38, 89, 121, 45);
			
			@Override
			public void run() {
				switch(messageType){
				case 1:
					MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, Messages.Labimage1dStandardsUtil_0);
					return;
				case 3:
					if (
						MessageDialog.openQuestion(
								LIHelperPlatform.getDisplay().getActiveShell(),
								Messages.SettingsPreferencePage_3, 
								Messages.SettingsPreferencePage_5)) {
							// copy to Settings folder
							uri[0] = copyDefaultFile(sfile);
					}
					return;
				case 4:
					MessageDialog.openWarning(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.Warning, 
							Messages.SettingsPreferencePage_6 + suffix + Messages.SettingsPreferencePage_4);
					return;
				default:
					return;
				}
			}
		});
		return uri[0];
	}

	/**
	 * Returns null without copying when the bundle entry cannot be resolved; otherwise returns the
	 * URI of sfile after the copy and view refresh.
	 */
	private static URI copyDefaultFile(File sfile){
		String path = getBundleFilePath();
		if(path != null){
			LIHelperPlatform.copyFile(new File(path), sfile);	
			refreshSettingsView();
			return URI.createFileURI(sfile.getAbsolutePath());
		}
		return null;
	}
	
	/**
	 * Does nothing when the view with id labels[2] is not open in the active page; the selection
	 * is cleared before the view re-syncs and redraws.
	 */
	private static void refreshSettingsView(){
		CalibrationStandardsView view = (CalibrationStandardsView) 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(labels[2]);
		if(view != null){
			view.selectStandard(null);
			view.syncWithEditorSelection();
			view.updateImage();
			view.updateButtons();
		}
	}
	
	private static String getBundleFilePath(){
		try {
			// FileLocator.toFileURL turns the bundle entry URL into a file: URL, so getFile yields
			// a local file-system path; on IOException the trace is printed and null returned.
			return FileLocator.toFileURL(Activator.getDefault().getBundle().getEntry(entryPath)).getFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns true when path is the stored directory or already holds the settings file. For a
	 * writable path, the current file is copied if one exists; otherwise the user is asked and
	 * false is returned on refusal. For a read-only path, a warning is shown and false returned.
	 */
	public static boolean checkAndCopySettings(String path) {
		if(!path.equals(Activator.getDefault().getPreferenceStore().getString(AppSettings.SETTINGS_DIRECTORY))){
			String p2 = Activator.getDefault().getPreferenceStore().getString(AppSettings.SETTINGS_DIRECTORY);
			File file2 = new File(path + File.separator + fileName + labels[0]);
			if(!file2.exists()){
				if(LIHelperPermission.hasWritePermissonInDirectory(path)){
					File sfile = new File(p2 + File.separator + fileName + labels[0]);
					if(!sfile.exists()){
						if (
								MessageDialog.openQuestion(
										LIHelperPlatform.getDisplay().getActiveShell(),
										Messages.SettingsPreferencePage_3, 
										Messages.SettingsPreferencePage_5)) {
									// copy to Settings folder
									String fpath = getBundleFilePath();
									if(fpath != null){
										LIHelperPlatform.copyFile(new File(fpath), file2);
									}else{
										// True is returned here even though nothing was copied.
										return true;
									}
								} else {
									return false;
								}
						return true;
					}
					LIHelperPlatform.copyFile(sfile, file2);
					return true;
				}
				MessageDialog.openWarning(
						LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.Warning, 
						Messages.SettingsPreferencePage_6 + labels[1] + Messages.SettingsPreferencePage_2 + labels[1] + Messages.SettingsPreferencePage_4);
				return false;
			}
		}
		return true;
	}
}
