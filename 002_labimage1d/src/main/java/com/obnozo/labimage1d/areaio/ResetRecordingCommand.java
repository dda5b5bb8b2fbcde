/*
 * Performs the reset as an EMF RecordingCommand, so the editing domain's transaction records the
 * ROI deletion and the image rebuild as one undoable command. ResetRunnable creates it with the
 * dialog's monitor and executes it on the editor's command stack. doExecute starts an
 * indeterminate task, deletes every diagram child when asked to, and then calls processEditor on
 * the handler held by the runnable.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.DeleteAction1d;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Command that optionally deletes the ROIs and then resets the images to the
 * original image.
 */
class ResetRecordingCommand extends RecordingCommand{

	final ResetRunnable runnable;

	private final IProgressMonitor monitor;

	private final boolean deleteRois;

	private final ImageDiagramEditor activeEditor;

	private final ExecutionEvent event;

	/**
	 * Creates one instance of {@link ResetRecordingCommand}.
	 */
	ResetRecordingCommand(ResetRunnable resetRunnable,TransactionalEditingDomain domain, String label,
			IProgressMonitor monitor, boolean deleteRois,
			ImageDiagramEditor activeEditor, ExecutionEvent event) {
		super(domain, label);
		this.runnable = resetRunnable;
		this.monitor = monitor;
		this.deleteRois = deleteRois;
		this.activeEditor = activeEditor;
		this.event = event;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doExecute() {
		// A total of -1 equals IProgressMonitor.UNKNOWN and shows an indeterminate bar.
		monitor.beginTask(Messages.CommandHandler1dResetAll2OriginalImage_0,-1);
		if (deleteRois) {
			List selection = activeEditor
					.getDiagramEditPart().getChildren();

			// The delete command is executed directly inside doExecute, so its model changes are
			// recorded together with the reset.
			new DeleteAction1d(activeEditor).createCommand(
					selection).execute();
		}
		runnable.handler.processEditor(event, activeEditor);
	}

	
}
