/*
 * Runs automatic lane detection over the selected ROIs as a macro command. The ROIs are sorted by
 * name. Four lane settings from the event are stored in their singleton holders, and three more
 * become optional hints for a LaneDetector. The detector runs inside one RecordingCommand on the
 * ROIs' editing domain, under a non-forked progress dialog when the default desktop perspective is
 * active. Afterwards lane raw data is computed for every LaneEditPart child of each ROI, and the
 * ROIs become the selection in the last editor's diagram viewer.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.band.detection.LaneDetector;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.computation.ComputeLaneRawDataCommand;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.parametervalues.LaneAutoWidthCheckValues;
import com.obnozo.labimage1d.parametervalues.LaneEqualWidthCheckValues;
import com.obnozo.labimage1d.parametervalues.LaneModeRadioGroupValues;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Roi1dArea;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * AutomaticLaneCreationHandler.<br>
 * <br>
 * <b>Description:</b><br>
 * Handler responsible for automatically create lanes.
 *
 */
public class AutomaticLaneCreationHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {
	
	/**
	 * The handler ID of this class.
	 */
	public static final String HANDLER_ID = "";
	
	 /** The Constant logger. */
 	private static final LILog logger = new LILog(AutomaticLaneCreationHandler.class);

	/**
	 * Keys of the command parameters.
	 */
	private static final String[] PARAMETER_KEYS = { "", "", "", "", "", "", "" };
 	
 	@Override
 	protected int getFeatureID() {
 		return 1;
 	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// The selected ROIs are copied into a list so the detector receives them in a defined
		// order.
		HashSet<? extends RoiEditPart> repHash = getSelectedRois2(true);
		
		ArrayList<RoiEditPart> repList = new ArrayList<RoiEditPart>(repHash);
		
		Collections.sort(repList, new Comparator<RoiEditPart>() {
			// The comparison ignores case, for example "Roi2", "roi1", "ROI3" sort to roi1, Roi2,
			// ROI3. Names that are equal after toLowerCase keep the set's unspecified order.
			public int compare(RoiEditPart lep0, RoiEditPart lep1) {
				Roi1dArea l0= AreaType1dUtils.getRoiFromEditPart(lep0);
				Roi1dArea l1= AreaType1dUtils.getRoiFromEditPart(lep1);
				
				return l0.getName().toLowerCase().compareTo(l1.getName().toLowerCase());
			}
			
		});
		
		// With no ROI selected, the handler returns before reading parameters or touching the
		// model.
		if (repList.isEmpty())
			return null;
		
		// Parameters are picked by fixed index in PARAMETER_KEYS, so the array order defines which
		// value feeds which setting or hint.
		String laneModeRadioGroupValue = event.getParameter(PARAMETER_KEYS[0]);
		String laneWidthSpinnerButtonValue = event.getParameter(PARAMETER_KEYS[6]);
		String laneAutoWidthCheckValue = event.getParameter(PARAMETER_KEYS[5]);
		String laneEqualWidthCheckValue = event.getParameter(PARAMETER_KEYS[3]);
		String step = event.getParameter(PARAMETER_KEYS[4]);
		String performanceImageWidth = event.getParameter(PARAMETER_KEYS[2]);
		String toleranceObjects = event.getParameter(PARAMETER_KEYS[1]);
		
		// Store the spinner's value to use them in the project.
		LaneAutoWidthCheckValues.getInstance().store(laneAutoWidthCheckValue);
		LaneWidthSpinnerButtonValues.getInstance().store(laneWidthSpinnerButtonValue);
		LaneEqualWidthCheckValues.getInstance().store(laneEqualWidthCheckValue);
		LaneModeRadioGroupValues.getInstance().store(laneModeRadioGroupValue);
				
		if(repList.size()>0){
			// The editing domain is looked up from the resource set of the first ROI's notation
			// element, and the same domain is reused for the raw-data commands below.
			TransactionalEditingDomain eD=
				GMFEditingDomainFactory.INSTANCE.getEditingDomain(
					((Node) repList.iterator().next().getModel()).getElement().eResource().getResourceSet());
						
			RecordingCommand rc=new RecordingCommand(
					eD,
					Messages.AutomaticLaneCreationHandler_autoDetectLanesCommandName) {

				protected void doExecute() {
                    // detect lanes
                    if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
                        ProgressMonitorDialog progress = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
                        try {
                            // fork=false keeps detection in the UI thread and cancelable=false
                            // disables cancelling; run returns only after detectLanes has
                            // finished.
                            progress.run(false, false, new IRunnableWithProgress() {
                                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                    LaneDetector det=new LaneDetector();
                                    // Each hint is set only for a non-null, non-empty string;
                                    // otherwise it stays unset on the detector. Example: "8" sets
                                    // the count hint to 8. Non-numeric text makes Integer.parseInt
                                    // or Double.parseDouble throw NumberFormatException.
                                    if(performanceImageWidth != null && !performanceImageWidth.isEmpty()){
                                        det.setLaneCountHint(Integer.parseInt(performanceImageWidth));
                                    }
                                    if(step != null && !step.isEmpty()){
                                        det.setLaneSpacingHint(Integer.parseInt(step));
                                    }
                                    if(toleranceObjects != null && !toleranceObjects.isEmpty()){
                                        det.setLaneWidthHint(Double.parseDouble(toleranceObjects));
                                    }
                                    // The diagram edit part is taken as the parent of the first
                                    // ROI; every ROI is passed in sorted order.
                                    det.detectLanes(monitor, (DiagramEditPart)repList.iterator().next().getParent(),repList.toArray(new RoiEditPart[repList.size()]));
                                }
                            });
                            // A successful dialog run skips the monitorless detection below.
                            return;
                        } catch (InvocationTargetException | InterruptedException e) {
                            e.printStackTrace();
                            // Both failures are printed; the method returns only when
                            // AddStandardCommandHandler.counter is 0, otherwise detection is run
                            // again below without a monitor.
                            if(AddStandardCommandHandler.counter == 0)return;
                        }

                    }
                    // The monitorless path builds a fresh detector with the same hint rules as the
                    // dialog path.
                    LaneDetector det=new LaneDetector();
                    
                    if(performanceImageWidth != null && performanceImageWidth instanceof String && !performanceImageWidth.isEmpty()){
                        det.setLaneCountHint(Integer.parseInt(performanceImageWidth));
                    }
                    if(step != null && step instanceof String && !step.isEmpty()){
                        det.setLaneSpacingHint(Integer.parseInt(step));
                    }
                    if(toleranceObjects != null && toleranceObjects instanceof String && !toleranceObjects.isEmpty()){
                        det.setLaneWidthHint(Double.parseDouble(toleranceObjects));
                    }
                    det.detectLanes(null, (DiagramEditPart)repList.iterator().next().getParent(),repList.toArray(new RoiEditPart[repList.size()]));
                }
			};

			// Execution is synchronous, so the lanes created by detection already exist as
			// children when the loop below walks the ROIs.
			eD.getCommandStack().execute(rc);
			
			// Raw data is computed outside the recording command, one ComputeLaneRawDataCommand
			// per lane, with no monitor. Children that are not LaneEditParts are skipped. A
			// failing lane is logged and the loop goes on with the next one.
			for (Iterator<RoiEditPart> it = repList.iterator(); it.hasNext();){
				for (Iterator<?> iterator = it.next().getChildren().iterator(); iterator.hasNext();){
					EditPart nodeEP = (EditPart) iterator.next();
					if(nodeEP instanceof LaneEditPart){
						ComputeLaneRawDataCommand rawCommand = new ComputeLaneRawDataCommand(eD, (LaneEditPart) nodeEP);
						try {
							rawCommand.execute(null, null);
						} catch (ExecutionException e) {
							logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
						}
					}
				}
			}
			
			// The last editor must be an ImageDiagramEditor, or the cast fails. Its viewer
			// selection is replaced by the ROI edit parts in sorted order.
			ImageDiagramEditor lastEditor = (ImageDiagramEditor)LIEditorUtil.getLastEditor();
			lastEditor.getDiagramGraphicalViewer().setSelection(new StructuredSelection(repList.toArray()));
		}
		
		return null;
		
	}
	@Override
	public IPreferenceStore getPreferenceStore() {
		// Settings for this handler are read from this plug-in's Activator preference store.
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	

}
