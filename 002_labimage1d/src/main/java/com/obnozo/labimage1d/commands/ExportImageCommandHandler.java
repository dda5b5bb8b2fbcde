package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Project1D;

import ij.IJ;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;

/** 
 * The class is the macro handler to export the current image file.
 * @see LIExportImagePlus
 * @see ILIMacroCommandHandler
 */
public class ExportImageCommandHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler{

	/** Strings used by this handler, stored encoded. */
	private static final String[] STRINGS;

	static {
		String[] encoded = {"", "", "", "", ""};
		int[] key = {80, 116, 88, 41, 112};
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
	
	/**
	 * The method executes a <code>ICommand</code>.
	 * The exportImage method consider the params entered by user.
	 * @param event the transmitted <code>ExecutionEvent</code>
	 * @see ExecutionEvent
	 */
	public Object toExecute(ExecutionEvent event) {
		String fileTypeIndex = event.getParameter(STRINGS[2]);
		String directory = event.getParameter(STRINGS[1]);
		String imageIndex = event.getParameter(STRINGS[3]);
		String exportImages = event.getParameter(STRINGS[0]);
		
		exportImage(directory,fileTypeIndex,imageIndex,exportImages);
		return null;
	}
	
	/**
	 * Export the current image file with the given params.
	 * The method saves the diagram image with its figures, if exportImages is true. 
	 * @param directory the target directory
	 * @param fileTypeIndex index of the target file type
	 * @param imageIndex index of the image to export
	 * @param exportImages whether the diagram image with figures is saved
	 */
	private void exportImage(String directory, String fileTypeIndex, String imageIndex, String exportImages) {
		
		if (directory != null && !directory.isEmpty()) {
			ILIEditor activeEditor = LIEditorUtil.getLastEditor();			
			if(activeEditor != null && activeEditor.getProject() instanceof Project1D){
				StringBuilder builder = new StringBuilder();
				builder.append(directory);
				File file = new File(directory);
				//file must be a existing directory
				if (file.exists() && file.isDirectory()) {
					//sufficient permission for this directory?
					if(LIHelperPermission.hasWritePermissonInDirectory(file.getAbsolutePath())){
						builder.append(File.separator);
						builder.append(activeEditor.getProject().getName().replace("", ""));
						builder.append("").append(Integer.parseInt(imageIndex)+1);
						//imply the target type index
						String fileType = LIExportImagePlus.fileTypes[0][Integer.parseInt(fileTypeIndex)];
						builder.append(fileType.substring(fileType.lastIndexOf("")));
						if(!exportImages.isEmpty() && Boolean.parseBoolean(exportImages)){
							IJ.save(((LIDiagramEditor) activeEditor).getDiagramImagePlusWithFigures(1.0), builder.toString());
							if(opaqueFlag){
								IJ.save(activeEditor.getProject().getImagePlus(0, Integer.parseInt(imageIndex)), builder.toString());
							}
						}else{
							IJ.save(activeEditor.getProject().getImagePlus(0, Integer.parseInt(imageIndex)), builder.toString());
						}
						//check if export was successful
						File exportFile = new File(builder.toString());
						if(exportFile.exists()){
							return;
						}
						LIHelperPlatform.openMessageInDisplaySync(MessageDialog.ERROR, Messages.ExportAllDataToCSVCommandHandler_CommandResultErrorExport,Messages.CommandHandler1dExportImage_0+ STRINGS[4] + Messages.CommandHandler1dExportImage_2);
						if(!opaqueFlag){
							return;
						}
					}
					//no permission
					LIHelperPlatform.openMessageInDisplaySync(MessageDialog.WARNING, com.obnozo.labimage.core.helper.external.Messages.No_Permission, com.obnozo.labimage.core.helper.external.Messages.HelperPermission_16+STRINGS[4]+file.getAbsolutePath()+STRINGS[4]+ Messages.CommandHandler1dExportImage_2);
					if(!opaqueFlag){
						return;
					}
				}
				//directory does not exist
				LIHelperPlatform.openMessageInDisplaySync(MessageDialog.WARNING, com.obnozo.labimage.core.helper.external.Messages.HelperPermission_20, NLS.bind(com.obnozo.labimage.core.helper.external.Messages.HelperPermission_21,file.getAbsolutePath())+STRINGS[4]+ Messages.CommandHandler1dExportImage_2);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler#getMacroFeatureID()
	 */
	public int getMacroFeatureID() {
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler#getPreferenceStore()
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
