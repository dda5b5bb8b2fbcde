/*
 * Handles the background-calculation command for the selected 1D lanes. The chosen method and
 * parameter are first stored in shared singletons. The lanes are then grouped by their parent ROI
 * and, for each lane, series 1 is deleted and an element log is written. A ROI whose lanes are all
 * selected also gets a GLP entry before and after this work. Band raw data is then recomputed for
 * every selected lane, and quantification or normalization for the ROIs that had such values,
 * before the open chart views are refreshed.
 */
package com.obnozo.labimage1d.calculation.background;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.parametervalues.BackgroundMethodParameterSpinnerValues;
import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class BackgroundCalculationCommandHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {

	public static final java.lang.String configKey = decode("");
	/**
	 * Entries 2 and 1 name the event parameters read in toExecute; entry 0 is the separator
	 * written after each formatted background value in applyBackgroundToLanes.
	 */
	private static final String[] stringTable = {decode(""), decode(""), decode("")};
	private static LILog logger = new LILog(BackgroundCalculationCommandHandler.class);
	
	/**
	 * Checked after the run with the progress dialog; when set, the calculation
	 * is run again without the progress dialog.
	 */
	public static boolean abortFlag = false;
	
	/**
	 * Decodes a string stored XOR-encoded with a five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters: index 0 uses 55, index 6 (6 % 5 = 1) uses
			// 122, and index 9 (9 % 5 = 4) falls to the default, 44.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 44;
					break;
			}
			// Applying the same key twice gives back the input, so one routine both encodes and
			// decodes.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * @return the preference store
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * @return the Macro Feature ID, always -1
	 */
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	/**
	 * perform Operation.
	 * 
	 * @param event the event that contains information from where the command has 
	 * been triggered
	 * @return null
	 */
	public Object toExecute(final ExecutionEvent event) {
		// Both values may be null if the event lacks the parameter; they are passed on unchanged
		// to the singletons and the calculation.
		final String bgMethod = event.getParameter(stringTable[2]);
		final String bgMethodPara =  event.getParameter(stringTable[1]);
		
		//store the selected values
		BackgroundRadioGroupValues.getInstance().store(bgMethod);
		BackgroundMethodParameterSpinnerValues.getInstance().store(bgMethodPara);

		// Outside the default desktop perspective no dialog is shown, and the calculation runs
		// directly below with a null monitor.
		if(LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
			runWithProgress(bgMethod, bgMethodPara, event);
		
			// When abortFlag is true after the dialog run, execution falls through and the whole
			// calculation is run a second time without a monitor.
			if(!abortFlag) {
				return null;
			}
		}
		
		//calculate without progress dialog
		calculateBackground( null, bgMethod, bgMethodPara, event );
		
		return null;
	}
	
	private void runWithProgress(final String bgMethod,final String bgMethodPara, final ExecutionEvent event) {
		try {
			// With fork false the runnable runs in the UI thread, and with cancelable false the
			// user cannot stop it. The task total is 100, but calculateBackground reports only 3 ×
			// 30 = 90 before done() is called.
			new ProgressMonitorDialog( LIHelperPlatform.getDisplay().getActiveShell () )
				.run( false, false, new IRunnableWithProgress(){
						public void run(IProgressMonitor the_monitor) throws InvocationTargetException, InterruptedException {
							the_monitor.beginTask(Messages.CalculateBackgroundCommandHandler_ProgressName, 100);
							calculateBackground(the_monitor, bgMethod,  bgMethodPara, event );
							the_monitor.done();
					}
				});
		} catch
			(InvocationTargetException | InterruptedException e) {
			// Failures are only printed; toExecute then goes on to check abortFlag as usual.
			e.printStackTrace();
		}
	}
	
	private void calculateBackground(final IProgressMonitor the_monitor, final String bgMethod, final String bgMethodPara, final ExecutionEvent event) {
		// These sets collect the ROIs whose quantification or normalization must be recomputed.
		// Being sets, they hold each ROI once even when several of its lanes qualify.
		HashSet<RoiEditPart> quantInvalRoIs = new HashSet<RoiEditPart>();
		HashSet<RoiEditPart> normInvalRoIs = new HashSet<RoiEditPart>();
		
		// The domain is taken from the first ROI's resource set. With no selected lanes it stays
		// null, and the recomputation block below is skipped.
		TransactionalEditingDomain domain = null;
		HashSet<NOAbstractNodeEditPartLane1D> setOfLanes = getSelectedLanes(event);
		HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLane1D>> roiMap = groupLanesByRoi(setOfLanes);

		Set <RoiEditPart> keySet = roiMap.keySet();
		if (the_monitor != null) {
			the_monitor.worked( 30 );
		}
		
		for(RoiEditPart editpart : keySet) {
			ArrayList<NOAbstractNodeEditPartLane1D> list = roiMap.get(editpart);
			if(domain == null) {
				domain  = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) editpart.getModel() ).getElement().eResource().getResourceSet());
			}
			
			// Only a fully selected ROI is checked for method 1, sorted, and bracketed by GLP
			// entries 13 and 14. A partial selection is processed without a ROI-level entry.
			if(allLanesSelected(list, editpart)) {
				// Log GLP-action if all lanes of a ROI are selected
				
				int methodIndex = BackgroundRadioGroupValues.getInstance().getCurrentSelectionToStore(bgMethod);
				String methodName = BackgroundRadioGroupValues.getInstance().getLabels()[methodIndex];
				String methodParaName = BackgroundMethodParameterSpinnerValues.getInstance().getCurrentValueToStore(bgMethodPara) + "";
				String[] params = {Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + methodName,
						Messages.CalculateBackgroundCommandHandler_1 + methodParaName};
				
				// If method 1 is chosen with no stored parameters, a confirm dialog appears and
				// the whole calculation returns. ROIs handled in earlier iterations keep their
				// deleted series, but no recomputation or chart refresh follows.
				if(methodIndex == 1 && 
						(BackgroundMethodParameterSpinnerValues.getInstance().getBackgroundParameters() == null 
								|| BackgroundMethodParameterSpinnerValues.getInstance().getBackgroundParameters().isEmpty())) {
						MessageDialog.openConfirm(
								PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.CalculateBackgroundCommandHandler_0,
								Messages.CalculateBackgroundCommandHandler_2);
						return;
				}

				//sort lanes by x position, then by ROI name
				Collections.sort(list, new Comparator<NOAbstractNodeEditPartLane1D>() {
					public int compare(NOAbstractNodeEditPartLane1D arg0,NOAbstractNodeEditPartLane1D arg1) {
						Lane1dArea lane0 = AreaType1dUtils.getLaneFromEditPart(arg0);
						Lane1dArea lane1 = AreaType1dUtils.getLaneFromEditPart(arg1);
						// The sort key is the X of each lane area's first coordinate.
						Integer startX0 = ((Coordinate) lane0.getCoordinates().get(0)).getX();
						Integer startX1 = ((Coordinate) lane1.getCoordinates().get(0)).getX();
						return startX0.compareTo(startX1);
					}
				});

				Collections.sort(list, new Comparator<NOAbstractNodeEditPartLane1D>() {
					public int compare(NOAbstractNodeEditPartLane1D arg0,NOAbstractNodeEditPartLane1D arg1) {
						Roi1dArea roi0 = AreaType1dUtils.getRoiFromEditPart(arg0.getParent());
						Roi1dArea roi1 = AreaType1dUtils.getRoiFromEditPart(arg1.getParent());
						return roi0.getName().toLowerCase().compareTo(roi1.getName().toLowerCase()) > 0 ? 1 : 0;
					}
				});
				
				logger.glpAction(13, 
						Messages.ElementTypeGlp_roi, ((Area)((Node)editpart.getModel()).getElement()).getName(), 
						Messages.GlpLog1DElementCalculationCommand_changeBG, params);

				// The sorted order fixes the order in which element logs are written for this
				// ROI's lanes.
				applyBackgroundToLanes(list.iterator(), domain, quantInvalRoIs, normInvalRoIs);
				
				logger.glpAction(14, 
						Messages.ElementTypeGlp_roi, ((Area)((Node)editpart.getModel()).getElement()).getName(), 
						Messages.GlpLog1DElementCalculationCommand_changeBG, null);
			}
			else {
				applyBackgroundToLanes(list.iterator(), domain, quantInvalRoIs, normInvalRoIs);
			}
		}

		if (the_monitor != null) {
			the_monitor.worked( 30 );
		}

		if(domain != null) {
			// Raw data is recomputed for every selected lane before quantification and then
			// normalization run, each once per collected ROI. An ExecutionException skips the
			// remaining commands and is only printed.
			ComputeMultipleBandRawDataCommand cmrdc = new ComputeMultipleBandRawDataCommand(domain, setOfLanes);
			try {
				cmrdc.execute(null, null);
				for(RoiEditPart roiEP : quantInvalRoIs) {
					ComputeQuantificationCommand quantComm = new ComputeQuantificationCommand(domain, roiEP);
					quantComm.execute(null, null);
				}
				
				for(RoiEditPart roiEP : normInvalRoIs) {
					ComputeNormalizationCommand normCom = new ComputeNormalizationCommand(domain, roiEP);
					normCom.execute(null, null);
				}
				
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		if (the_monitor != null) {
			the_monitor.worked( 30 );
		}

		// inform the chart views that the data has changed
		ChartView1D.refreshOpenViews(true);
	}

	//groups the selected lanes by their parent ROI
	private HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLane1D>> groupLanesByRoi(HashSet<NOAbstractNodeEditPartLane1D> selectedLanes) {
		// Example: lanes A and B under ROI R1 and lane C under R2 give {R1: [A, B], R2: [C]}.
		// Order inside a list follows HashSet iteration, so callers sort it when order matters.
		HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLane1D>> roiMap = new HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLane1D>>();
		for(NOAbstractNodeEditPartLane1D laneEditPart : selectedLanes) {
			// Each lane's parent is cast to RoiEditPart, so every selected lane must sit directly
			// under a ROI edit part.
			RoiEditPart editpart = (RoiEditPart) laneEditPart.getParent();
			if(roiMap.containsKey(editpart)) {
				ArrayList<NOAbstractNodeEditPartLane1D> list = roiMap.get(editpart);
				list.add(laneEditPart);
			}
			else {
				ArrayList<NOAbstractNodeEditPartLane1D> list = new ArrayList<NOAbstractNodeEditPartLane1D>();
				list.add(laneEditPart);
				roiMap.put((RoiEditPart) laneEditPart.getParent(), list);
			}
		}
		return roiMap;
	}

	private boolean allLanesSelected(ArrayList<NOAbstractNodeEditPartLane1D> selectedLanes, RoiEditPart roiEditpart){
		// The ROI counts as fully selected when each of its filtered lane children is in the list;
		// a ROI without lane children yields true.
		for(Object editPart : roiEditpart.getFilteredAndSortedChildrenForLanes()){			
			if(!selectedLanes.contains((LaneEditPart) editPart)){
				return false;
			}
		}

		return true;
	}
	
	private void applyBackgroundToLanes(Iterator<NOAbstractNodeEditPartLane1D> iterator, 
			TransactionalEditingDomain domain,
			HashSet<RoiEditPart> quantInvalRoIs, HashSet<RoiEditPart> normInvalRoIs) {
		while(iterator.hasNext()) {
			NOAbstractNodeEditPartLane1D editpart = iterator.next();
			// Series 1 is removed from every lane passed in, whether or not it has bands or
			// background parameters.
			editpart.deleteXYSeries( 1 );
			
			// Only the first band is examined: a quant value of 0 or more marks the parent ROI for
			// requantification. Lanes without bands never mark it.
			if(((Lane1dArea)((Node) editpart.getModel()).getElement()).getChildren().size() > 0 &&
					((Band1dArea)((Lane1dArea)((Node) editpart.getModel()).getElement()).getChildren().get(0)).getQuantValue() >= 0)
				
				quantInvalRoIs.add((RoiEditPart) editpart.getParent());
			
			if(((Lane1dArea)((Node) editpart.getModel()).getElement()).getChildren().size() > 0 &&
					((Band1dArea)((Lane1dArea)((Node) editpart.getModel()).getElement()).getChildren().get(0)).getNormValue() >= 0)
				
				normInvalRoIs.add((RoiEditPart) editpart.getParent());

			String[] para = null;
			// Each stored value is formatted with exactly two fraction digits in the default
			// locale. Example: values 3.0 and 12.5 give "3.00", separator, "12.50", separator, and
			// then the last two characters are dropped.
			if(((Lane1dArea)((Node) editpart.getModel()).getElement()).getBackgroundParameter().size() > 0) {
				NumberFormat nf = DecimalFormat.getInstance();
				nf.setMaximumFractionDigits(2);
				nf.setMinimumFractionDigits(2);
				
				String bgPara = new String();
				for(Object value : ((Lane1dArea)((Node) editpart.getModel()).getElement()).getBackgroundParameter()) {
					bgPara += nf.format((Double) value) + stringTable[0]; 
				}
				
				if(bgPara.endsWith(stringTable[0]))
					bgPara = bgPara.substring(0, bgPara.length() - 2);
				
				// The lane's stored method number indexes the label array, so it must lie within
				// the labels' range.
				String methodName = BackgroundRadioGroupValues.getInstance().getLabels()[
				                    ((Lane1dArea)((Node) editpart.getModel()).getElement()).getBackgroundMethod()];
				para = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + methodName,
						Messages.CalculateBackgroundCommandHandler_1 + bgPara};
			}
			else {
				// Lanes without stored parameters log only the method label.
				String methodName = BackgroundRadioGroupValues.getInstance().getLabels()[
				                    ((Lane1dArea)((Node) editpart.getModel()).getElement()).getBackgroundMethod()];
				para = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + methodName};
			}
			
			// One element log is executed per lane, with the parameter text only when parameters
			// exist.
			ElementLogCommand log = new ElementLogCommand(editpart, 11, 25, para);
			log.execute();
		}
	}
}
