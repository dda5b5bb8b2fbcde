/*
 * Runs automatic band detection as a macro command. The four band parameters are read from the
 * event and stored in their singleton value holders. The selected lanes are sorted and handed to
 * BandDetector inside one RecordingCommand on the lanes' shared editing domain. Detection runs
 * under a non-forked progress dialog when the default desktop perspective is active, and without a
 * monitor otherwise. When the detector reports a created band, band raw data for all selected
 * lanes is recomputed after that command has run.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.band.detection.BandDetector;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.parametervalues.BandMinHeightSpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandMinSlopeSpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandSearchIntensitySpinnerValues;
import com.obnozo.labimage1d.parametervalues.BandSmoothSpinnerValues;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Automatic band creation handler.<br>
 * <br>
 * <b>Description:</b><br>
 * This is a command handler with the task of automatically band
 * creation.
 *
 */
public class AutomaticBandCreationHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler{
	
	/**
	 * The macro ID of this class.
	 */
	public static final String MACRO_ID = "";

	/**
	 * Keys of the command parameters.
	 */
	private static final String[] PARAMETER_KEYS = { "", "", "", "" };

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		// Parameter values and preferences for this handler come from this plug-in's Activator
		// store.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Object toExecute(ExecutionEvent event) {

		// Each parameter is picked by its fixed index in PARAMETER_KEYS, so reordering that array
		// changes which value lands in which holder below.
		String minSlopeSpinnerValue = event.getParameter(PARAMETER_KEYS[3]);
		String minHeightSpinnerValue = event.getParameter(PARAMETER_KEYS[0]);
		String searchIntensitySpinnerValue = event.getParameter(PARAMETER_KEYS[2]);
		String smoothSpinnerValue = event.getParameter(PARAMETER_KEYS[1]);

				
		// The raw strings are stored as given; a parameter absent from the event arrives as null
		// and is passed on as null.
		BandSearchIntensitySpinnerValues.getInstance().store(searchIntensitySpinnerValue);
		BandMinHeightSpinnerValues.getInstance().store(minHeightSpinnerValue);
		BandMinSlopeSpinnerValues.getInstance().store(minSlopeSpinnerValue);
		BandSmoothSpinnerValues.getInstance().store(smoothSpinnerValue);
		
		HashSet<NOAbstractNodeEditPartLane1D> lepHash = getSelectedLanes(event);
		
		// The HashSet has no defined order, so it is copied into a list that the two sorts below
		// can order.
		ArrayList<NOAbstractNodeEditPartLane1D> lepList = new ArrayList<NOAbstractNodeEditPartLane1D>(lepHash);
		Collections.sort(lepList, new Comparator<NOAbstractNodeEditPartLane1D>(){

			// Precondition: every lane has at least one coordinate, since only the X of the first
			// coordinate is compared; an empty list would throw.
			public int compare(NOAbstractNodeEditPartLane1D lep0, NOAbstractNodeEditPartLane1D lep1) {
				// Sort by position in x direction (ascending)
				Lane1dArea l0= AreaType1dUtils.getLaneFromEditPart(lep0);
				Lane1dArea l1= AreaType1dUtils.getLaneFromEditPart(lep1);
				
				return Integer.valueOf(((Coordinate) l0.getCoordinates().get(0)).getX()).
							compareTo(Integer.valueOf(((Coordinate) l1.getCoordinates().get(0)).getX()));
			}
		});
		// Sort also by ROI name (stable sort), so that all lanes of the same
		// ROI stay together
		Collections.sort(lepList, new Comparator<NOAbstractNodeEditPartLane1D>(){

			// Precondition: each lane's parent is a RoiEditPart, or the cast fails.
			// Collections.sort is stable, so lanes keep their X order inside each ROI. Example:
			// lanes at x=50 in ROI "b", x=10 in "a" and x=20 in "B" become (10, 20, 50) after the
			// first sort and stay that way, because "b" and "B" compare equal after toLowerCase.
			public int compare(NOAbstractNodeEditPartLane1D lep0, NOAbstractNodeEditPartLane1D lep1) {
				Roi1dArea roi0=AreaType1dUtils.getRoiFromEditPart((RoiEditPart) lep0.getParent());
				Roi1dArea roi1=AreaType1dUtils.getRoiFromEditPart((RoiEditPart) lep1.getParent());

				return roi0.getName().toLowerCase().compareTo(roi1.getName().toLowerCase());
			}
		});

		// This will become true if at least once band was created and the
		// raw data should hence be recomputed
		final boolean[] recompute = new boolean[1];
		
		// The one-element array lets the anonymous command and runnable hand the detector's result
		// back out, because captured locals cannot be reassigned. With no selected lane, nothing
		// runs and null is returned.
		if(lepList.size()>0){
			// get the shared editing domain
			TransactionalEditingDomain transactionalEditingDomain=
				GMFEditingDomainFactory.INSTANCE.getEditingDomain(
					((Node)lepList.iterator().next().getModel()).getElement().eResource().getResourceSet());
			
			// Model changes made in doExecute are recorded as one undoable command under the given
			// label.
			RecordingCommand rc=new RecordingCommand(transactionalEditingDomain, Messages.AutomaticBandCreationHandler_0) {

				protected void doExecute() {
					// detect bands
					BandDetector detector=new BandDetector();
					// The image is the project's second image. The project is reached from an
					// arbitrary lane of the set through its parent's parent, cast to
					// DiagramEditPart1D, so all lanes are expected to share one project.
					ImagePlus defaultImg = ProjectImageHelper.getSecondImagePlus(AreaType1dUtils.getProjectFromEditPart((DiagramEditPart1D)lepHash.iterator().next().getParent().getParent()));
                    if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
                        ProgressMonitorDialog progress = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
                        try {
                            // fork=false runs the runnable in the calling UI thread and
                            // cancelable=false hides the cancel button; run returns only after
                            // detection has finished and recompute[0] has been set.
                            progress.run(false, false, new IRunnableWithProgress() {
                                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                    monitor.beginTask(Messages.BandDetector_detectingBandsProgressMessage, lepList.size());
                                    recompute[0] = detector.detect(monitor, lepList, defaultImg);
                                    monitor.done();
                                }
                            });
                            // A successful dialog run skips the monitorless detection below.
                            return;
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // On interruption this returns only when
                            // AddStandardCommandHandler.counter is 0; otherwise control continues
                            // into the monitorless detection below.
                            if(AddStandardCommandHandler.counter == 0)return;
                        }
                        
                    }
                    recompute[0]=detector.detect(null,lepList,defaultImg);
					
				}
				
			};
			// The command stack executes the command synchronously, so recompute[0] is already
			// final when it is read next.
			transactionalEditingDomain.getCommandStack().execute(rc);
			

			if (recompute[0]) {	
				// recompute
				ComputeMultipleBandRawDataCommand comp=
					new ComputeMultipleBandRawDataCommand(transactionalEditingDomain, lepHash);
                if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
                    ProgressMonitorDialog progress = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
                    // The dialog is opened by hand and its monitor is passed to the command. An
                    // ExecutionException is printed rather than rethrown, so the dialog is always
                    // closed.
                    progress.open();
                    try {
                        comp.execute(progress.getProgressMonitor(), null);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    progress.close();
                    // When the counter is not 0, the computation runs a second time below without
                    // a monitor.
                    if(AddStandardCommandHandler.counter == 0)return null;
                } 
                try {
                    // When the desktop perspective is not active, raw data is computed without a
                    // monitor.
                    comp.execute(null, null);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
			}
		}
		return null;
		
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

}
