/*
 * Handles a macro command that saves the display image of the last editor's 1D project into as
 * many as two directories, which come as event parameters. Each directory gets its own file
 * extension. The parameter names, the name suffix and both extensions come from keys. The
 * preference store comes from the plug-in's Activator.
 */
package com.obnozo.labimage1d.epo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;

import datamodel1d.Project1D;

import ij.IJ;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;

public class SaveImageMacroHandler extends NOAbstract1DCommandDefaultHandler implements ILIMacroCommandHandler {
	
	/**
	 * By use: entries 1 and 4 name the event parameters, 2 and 3 are the extensions, and 0 is the
	 * suffix added before an extension.
	 */
	private final static String[] keys = new String[]{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	/**
	 * Unmasks a string constant that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a mask picked by its index mod 5, and the result is
		// interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 103;
				break;
			default:
				mask = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		// The two saves are independent; a missing or empty parameter skips just that one.
		String pathWholeImage = event.getParameter(keys[1]);
		String pathAllImages = event.getParameter(keys[4]);
		saveImage(pathWholeImage, keys[2]);
		saveImage(pathAllImages, keys[3]);
		return null;
	}

	private void saveImage(String destinationPath, String extension) {
		if (destinationPath != null && !destinationPath.isEmpty()) {
			
			File directory = new File(destinationPath);		
			if(!directory.exists()){
				// The result of mkdirs is not checked; the permission check below decides whether
				// anything is written.
				directory.mkdirs();
			}
			
			if (LIHelperPermission.hasWritePermissonInDirectory(destinationPath)) {
				ILIEditor editor = LIEditorUtil.getLastEditor();
				// Nothing is saved unless the last editor exists and holds a Project1D.
				if (editor != null && editor.getProject() instanceof Project1D) {
					
					StringBuilder pathBuilder = new StringBuilder();
					pathBuilder .append(destinationPath);
					pathBuilder.append(File.separator);
					
					// The base name comes from the first entry of the image stack, which must
					// exist and be an ExtendedImage.
					DeviceInstance deviceInstance = (((ExtendedImage)editor.getProject().getImageStack().get(0)).getDeviceInstance());
					if(deviceInstance instanceof DeviceInstanceFile){
						// For images backed by a file, a substring of the source path is used, and
						// the image name is appended only while EpoReportHandler.toggled is set.
						pathBuilder.append(((DeviceInstanceFile)deviceInstance).getPath().substring(((DeviceInstanceFile)deviceInstance).getPath().lastIndexOf(""), ((DeviceInstanceFile)deviceInstance).getPath().lastIndexOf("")));
						if(EpoReportHandler.toggled){
							pathBuilder.append(((ExtendedImage)editor.getProject().getImageStack().get(0)).getName());
						}
					}else{
						pathBuilder.append(((ExtendedImage)editor.getProject().getImageStack().get(0)).getName());
					}
					
					// The full path is the directory, a separator, the base name, the keys[0]
					// suffix and the extension.
					pathBuilder.append(keys[0]);
					pathBuilder.append(extension);
					
					// IJ.save chooses the file format from the path's extension.
					IJ.save(LIHelper1d.getDisplayImagePlus(editor.getProject()), pathBuilder.toString());
				}
			}
		}
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// This needs the plug-in to be started; before start or after stop, getDefault returns
		// null.
		return Activator.getDefault().getPreferenceStore();
	}
	
}
