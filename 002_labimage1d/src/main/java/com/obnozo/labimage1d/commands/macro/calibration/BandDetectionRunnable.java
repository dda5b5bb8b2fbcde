package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage1d.band.detection.BandDetector;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Calls the band detector once per ROI index. Each call gets the progress monitor, the target
 * editor's filtered and sorted lanes for that ROI, and the shared second image.
 */
class BandDetectionRunnable implements IRunnableWithProgress {

	final AutoBandCreationCommand	owner;
	/**
	 * Only the size of this list is read; it sets the task total and the loop bound.
	 */
	private final ArrayList      reps;
	private final BandDetector			      detector;
	private final ImageDiagramEditor      editor;
	private final ImagePlus		    secondImagePlus;

	BandDetectionRunnable(final AutoBandCreationCommand owner, final ArrayList rois, final BandDetector bandDetector, final ImageDiagramEditor editor, final ImagePlus secondImagePlus) {
		this.owner = owner;
		this.reps = rois;
		this.detector = bandDetector;
		this.editor = editor;
		this.secondImagePlus = secondImagePlus;

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(Messages.BandDetector_detectingBandsProgressMessage, reps.size());

		// Index i is looked up in the target editor's ROI list, so the target needs at least as
		// many ROIs as this list, otherwise get(i) throws.
		for(int i = 0; i < reps.size(); i++){
			/* detect bands */
			detector.detect(monitor, ((NOAbstractNodeEditPartRoi1D)((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes(), secondImagePlus);
		}
	}
}
