/*
 * Opens the lane comparison dialog when the command runs, once the license check passes. toExecute
 * looks at the most recently used editor. If it is an image diagram editor with unsaved changes,
 * the user is asked whether to save first, and the dialog is built on that editor's project.
 * Otherwise the dialog opens with no project.
 */
package com.obnozo.labimage1d.dendrogram2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.dendrogram.DendrogramDialog;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;

public class ComparisonCommandHandler extends LIAbstractCommandHandlerRM {

   @Override
   protected boolean isLicensed() {
      return LICMManager.getInstance().isFeatureLicensed(100827l, 340l, 2 * 2 * 7);
   }

   public Object toExecute(ExecutionEvent event) {
      ILIEditor editor = LIEditorUtil.getLastEditor();
      if (editor instanceof ImageDiagramEditor) {
         if (editor.isDirty()) {
            if (MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CommandHandler1dOpenDialogProjectComparison_4, Messages.CommandHandler1dOpenDialogProjectComparison_5))
               editor.doSave(null);
         }
         // The dialog opens whether or not the user agreed to save, and its open result is
         // returned as the command result.
         return new DendrogramDialog((Project1D) editor.getProject()).open();
      } else {
         return new DendrogramDialog(null).open();
      }
   }
}
