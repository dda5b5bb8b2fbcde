package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.band.detection.BandDetector;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

/**
 * Runs band detection on the target editor's lanes inside a recording command, using the target
 * project's second image as pixel data. The work is handed to a BandDetectionRunnable shown in a
 * modal progress dialog. The source editor's ROI list goes along only to fix how many ROI indices
 * are processed.
 */
class AutoBandCreationCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImageDiagramEditor      editor;
	/**
	 * Source diagram; only its ROI count is used, through the runnable.
	 */
	private final ImageDiagramEditor      editorWithLanes;

	AutoBandCreationCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String label, final ImageDiagramEditor editor, final ImageDiagramEditor editor2) {
		super(domain, label);

		this.owner = owner;
		this.editor = editor;
		this.editorWithLanes = editor2;
	}

	@Override
	protected void doExecute() {
		
		BandDetector bandDetector = new BandDetector();	
		
		// get second image
		ImagePlus secondImagePlus = ProjectImageHelper.getSecondImagePlus(editor.getProject());		
  		// get rois
		ArrayList rois = ((DiagramEditPart1D) editorWithLanes.getDiagramEditPart()).getFilteredChildrenForRois();

		// detect the bands in the lanes of the rois
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		// run(false, false, ...) executes in the calling thread with no cancel button, so
		// detection finishes inside doExecute and its model changes fall into this command's
		// recording.
		try {
			// run detection in runnable with progressMonitorDialog
			dialog.run(false, false, new BandDetectionRunnable(this, rois, bandDetector, editor, secondImagePlus));
		} catch (InvocationTargetException e) {
			// Failures are only printed; the command still completes with whatever was changed
			// before the error.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
