/*
 * Extends the core crop handler for the 1D image editor by adding a license check and clearing
 * diagram children before a crop. toExecute finds the last active editor. If it is an
 * ImageDiagramEditor that shows children, the user must confirm, and then the deletion and the
 * crop run inside one recording command on the editor's command stack. Without children the crop
 * runs directly, and for any other editor nothing happens.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerCropImage;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.DeleteAction1d;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;

public class CropImageHandler extends LICommandHandlerCropImage {

	@Override
	protected boolean isLicensed () {
		// Returns the license manager's answer for a fixed set of feature arguments.
		return LICMManager.getInstance().isFeatureLicensed (100827L, 340L, 0);
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor)
		{
		// Any child of the diagram edit part leads to the confirm-and-delete path; with zero
		// children the crop runs without asking.
		if(((ImageDiagramEditor)editor).getDiagramEditPart().getChildren().size()>0){
			
			// If the dialog is cancelled, the method falls through to return null with nothing
			// deleted or cropped.
			if (MessageDialog.openConfirm(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeleteRoisDialogTitle, Messages.DeleteRoisDialogMessage)){
				editor.getEditingDomain().getCommandStack().execute(new RecordingCommand (editor.getEditingDomain(), Messages.RotateImageCheckingCommandHandler_deleteRoisAndRotateImageCommandName){
					@Override
					protected void doExecute () {
						DeleteAction1d action = new DeleteAction1d ((ImageDiagramEditor)editor);
						// All current children are deleted before the crop, inside the same
						// recording command, so both changes form one command on the stack.
						action.createCommand(((ImageDiagramEditor)editor).getDiagramEditPart().getChildren()).execute();
						// Goes through the helper because super inside this anonymous class refers
						// to RecordingCommand, not to the crop handler base.
						executeCrop(event);
					}
				});
			}
		}
		else {
			super.toExecute(event);
		}
		}
		return null;
	}
	
	/**
	 * Gives the anonymous command access to the inherited toExecute.
	 */
	protected void executeCrop (ExecutionEvent event) {
		super.toExecute (event);
	}
}
