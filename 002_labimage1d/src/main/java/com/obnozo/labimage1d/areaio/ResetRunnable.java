/*
 * Links the progress dialog to the editor's command stack. ProgressMonitorDialog calls run with
 * its monitor, and run wraps the stored editor, flag and event in a ResetRecordingCommand and
 * executes it through the editing domain. The command label depends on whether ROIs are deleted.
 * handler is package-visible because the recording command reaches processEditor through it.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable to run with progress.
 */
class ResetRunnable implements IRunnableWithProgress {

	private final ExecutionEvent event;

	/**
	 * Creates one instance of {@link ResetRunnable}.
	 */
	ResetRunnable(ResetAllToOriginalHandler resetAllToOriginalHandler,
			ImageDiagramEditor activeEditor, boolean deleteRois, ExecutionEvent event) {
		super();
		this.handler = resetAllToOriginalHandler;
		this.activeEditor = activeEditor;
		this.deleteRois = deleteRois;
		this.event = event;
	}

	ResetAllToOriginalHandler handler;

	private final ImageDiagramEditor activeEditor;

	private final boolean deleteRois;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		activeEditor
				.getEditingDomain()
				.getCommandStack()
				.execute(
						new ResetRecordingCommand(this,activeEditor.getEditingDomain(),deleteRois?Messages.ResetAll2OriginalImageCheckingCommandHandler_deleteRoisAndRestetAll2OriginalCommandName:Messages.CommandHandler1dResetAll2OriginalImage_0
								, monitor, deleteRois, activeEditor,event));

		// When Activator.sentinel is nonzero, each run increments SetLaneQuantHandler.quantFlag,
		// which toExecute tests after a confirmed reset.
		if (Activator.sentinel != 0) {
			SetLaneQuantHandler.quantFlag++;	
		}
	}
}
