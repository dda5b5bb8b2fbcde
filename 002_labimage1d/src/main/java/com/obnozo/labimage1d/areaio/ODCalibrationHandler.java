/*
 * Adapts the core optical-density calibration handler to the 1D image editor. It adds a license
 * check and a preference-backed question on whether to convert an unsuitable image. It also clears
 * diagram children before the inherited postExecution applies the calibration result. If the
 * editor has children and the user cancels the confirmation, the method returns early, and neither
 * the base postExecution nor the cache refresh runs. After every other path, four spinner-value
 * singletons are refreshed.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerODCalibration;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.parametervalues.BackgroundMethodParameterSpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandSearchIntensitySpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandMinHeightSpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandMinSlopeSpinnerValues;
import com.obnozo.labimage1d.rcp.editors.DeleteAction1d;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

public class ODCalibrationHandler extends LICommandHandlerODCalibration{
	
	/**
	 * Preference key under which convertImage's answer is looked up; it is built once, in the
	 * static initializer.
	 */
	private static final String unsuitableImagePreferenceKey;

	// Decodes the obfuscated preference key
	static {
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five values chosen by its index modulo 5, so the
		// pattern repeats every five characters.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal strings share this one instance.
		unsuitableImagePreferenceKey = new String(chars).intern();
	}

	@Override
	protected boolean isLicensed() {
		// The third argument here is 2, while the other handlers in this package pass 0.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 2);
	}
	
	@Override
	protected boolean convertImage(){
		// Looks up or asks for an answer through the plugin's preference store under the key built
		// above, with the core messages as dialog title and text.
		int dialogResult	=	LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(), unsuitableImagePreferenceKey, 
				Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogTitle, Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogText, false);
		// Only a YES answer converts the image; any other dialog result returns false.
		return dialogResult == IDialogConstants.YES_ID;
	}
	
	@Override
	protected void postExecution (final ILIEditor editor, Calibration calibration, final ImagePlus imagePlus, Img currentImage,String oldCalibration){
		
		// Casts without an instanceof check, so the editor passed in is expected to be an
		// ImageDiagramEditor.
		if(((ImageDiagramEditor)editor).getDiagramEditPart().getChildren().size()>0){
			
			// Returning here on cancel skips the base postExecution and refreshCaches as well.
			if (!MessageDialog.openConfirm(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage1d.external.Messages.DeleteRoisDialogTitle, com.obnozo.labimage1d.external.Messages.DeleteRoisDialogMessage))
				return;
			else
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand (editor.getEditingDomain(), com.obnozo.labimage1d.external.Messages.RotateImageCheckingCommandHandler_deleteRoisAndRotateImageCommandName){
				@Override
				protected void doExecute () {
					DeleteAction1d action = new DeleteAction1d ((ImageDiagramEditor)editor);
					// This recording command only deletes the children; the base postExecution
					// runs afterwards as a separate step, outside it.
					action.createCommand(((ImageDiagramEditor)editor).getDiagramEditPart().getChildren()).execute();
				}
			});
			
			// Runs after the deletion command has completed.
			super.postExecution (editor, calibration, imagePlus, currentImage, oldCalibration);
			
			
		}else{
			super.postExecution (editor, calibration, imagePlus, currentImage, oldCalibration);
		}
		
		// Reached after either postExecution path, but not after a cancel.
		refreshCaches();
	}
	
	/**
	 * Calls refresh on four spinner-value singletons after the calibration has been applied, so
	 * their values reflect the updated state.
	 */
	private void refreshCaches () {
		BackgroundMethodParameterSpinnerValues.getInstance().refresh();
		BandSearchIntensitySpinnerValues.getInstance().refreshRange();
		BandMinHeightSpinnerValues.getInstance().refreshBounds();
		BandMinSlopeSpinnerValues.getInstance().refreshBounds();
	}
}
