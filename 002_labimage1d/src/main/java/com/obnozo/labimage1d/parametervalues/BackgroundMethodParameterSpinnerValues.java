/*
 * Configures and persists the numeric parameter of the background method chosen for 1D lanes. The
 * label, range, digit count and enabled state are derived from the method index held by
 * BackgroundRadioGroupValues and from the project's calibration unit inside
 * updateSpinnerConfiguration, which init, selectionChanged and refresh lead to. store writes a
 * per-method parameter list into each affected Lane1dArea through a transactional command.
 * Displayed defaults come from the lane's list, falling back to a preference keyed by parameter
 * id, calibration unit and method index. The constructor publishes the newest object through the
 * static instance field that getInstance returns.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;

import ij.measure.Calibration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Class used to set the parameter values of the background method parameter spinner for the 1D application
 *
 */
public class BackgroundMethodParameterSpinnerValues extends LIAbstractSpinnerValues {

	//Encoded strings, decoded when the class is loaded
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};

	//Object used to have access to this class from other classes
	public static BackgroundMethodParameterSpinnerValues instance;
	//Static fields to keep strings in order to internationalize
	public final static String noParamLabel = Messages.BackgroundMethodParameterSpinnerValues_noParamLabel;
	public final static String maxSlopeLabel = Messages.BackgroundMethodParameterSpinnerValues_maxSlopeLabel;
	public final static String radiusLabel = Messages.BackgroundMethodParameterSpinnerValues_radiusLabel;
	public final static String baselineLabel = Messages.BackgroundMethodParameterSpinnerValues_baselineLabel;
	public final static String rectangleMeanLabel = Messages.BackgroundMethodParameterSpinnerValues_rectangleMeanLabel;

	/**
	 * List copied into lanes using method 1 by store; stays null until setBackgroundParameters is
	 * called, and store then leaves such lanes with an empty list.
	 */
	private ArrayList<Double> backgroundParameters;
	/**
	 * While true, selectionChanged ignores editor selections in the activated workflow state;
	 * setBackgroundParameters resets it to false.
	 */
	private boolean updating = false;

	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * created object.
	 */
	public BackgroundMethodParameterSpinnerValues() {
		instance = this;		
	}

	/**
	 * XORs each character with a key cycling through five values by position (i % 5), so applying
	 * it twice restores the input; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0 :
				key = 54;
				break;
			case 1 :
				key = 38;
				break;
			case 2 :
				key = 115;
				break;
			case 3 :
				key = 85;
				break;
			default :
				key = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public Double getStoredValue() {
		// Integer.valueOf throws NumberFormatException if the radio selection is not numeric text.
		int method = Integer.valueOf(BackgroundRadioGroupValues.getInstance().getCurrentSelection());

		// The key is the parameter id, the raw calibration unit and the method index concatenated;
		// JFace returns 0.0 when neither a value nor a default exists for it.
		return Activator.getDefault().getPreferenceStore().getDouble(
				getCommandParameterId() +"" + ProjectImageHelper.getCalibrationUnitRaw(getProject()) + ""  + method);
	}

	/**
	 * Method used to get the label of the parameter of the selected background method
	 * 
	 * @return labelKey, the label of the method chosen 
	 */
	private String getLabelKey() {
		int backgroundMethodIndex = (Integer) BackgroundRadioGroupValues.getInstance().getCurrentItemFromEObject();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Long.MIN_VALUE marks "no editor", which forces noParamLabel below.
		long id = Long.MIN_VALUE;
		if (editor != null) {
			id = editor.getProject().getId();
		}
		if (id != Long.MIN_VALUE) {
			switch (backgroundMethodIndex) {
			case 1 :
				return rectangleMeanLabel;
			case 3 :
				return maxSlopeLabel;
			case 4 :
				return radiusLabel;
			case 6 :
				return baselineLabel;
			default :
				break;
			}
		}

		return noParamLabel;
	}

	@Override
	protected void init() {
		super.init();
		setLabelText(getLabelKey());
		setLabelWidth(150);
	}

	/**
	 * Returns early unless the last editor is an ImageDiagramEditor. With a null argument the
	 * method index comes from the model; otherwise it is the position of the selected button label
	 * in the radio buttons, and -1 (label not found) falls to the default case.
	 */
	public void updateSpinnerConfiguration(Object selectedObj){
		boolean test = LaneWidthSpinnerButtonValues.selectionEnabled;
		if (!(LIEditorUtil.getLastEditor() instanceof ImageDiagramEditor)){
			return;
		}
		int method = (Integer) BackgroundRadioGroupValues.getInstance().getCurrentItemFromEObject();

		if(selectedObj!=null){
			method = Arrays.asList(BackgroundRadioGroupValues.getInstance().getRadioButtons()).indexOf(
					BackgroundRadioGroupValues.getInstance().getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
		}
		// Digits are reset first so that only the three-digit branches below show decimals.
		setDigits(0);
		// getCValue converts a raw pixel value through the image calibration, giving the upper
		// bounds for the baseline and rectangle-mean cases.
		Calibration cal = ProjectImageHelper.getSecondImagePlus(getProject()).getCalibration();
		String unit = ProjectImageHelper.getCalibrationUnitRaw(getProject());
		boolean firstUnit = unit.equals(STRINGS[0]);
		boolean secondUnit = unit.equals(STRINGS[1]);
		//configure the spinner according to the calibration unit and the background method
		configure: {
			// Second unit: whole numbers, bounds from the calibrated value of 65535, baseline
			// stepping by 500.
			if (secondUnit) {
				switch (method){
				case 3 :
					setLabelText(maxSlopeLabel);
					setEnabled(true);
					setMin(0);
					setMax(Integer.MAX_VALUE);
					setIncrement(1);
					if(!test){
						break configure;
					}
				case 4 :
					setLabelText(radiusLabel);
					setEnabled(true);
					setMin(1);
					setMax(65000);
					setIncrement(1);
					if(!test){
						break configure;
					}
				case 6 :
					setLabelText(baselineLabel);
					setEnabled(true);
					setMin(0);
					setMax((int)cal.getCValue(65535));
					setIncrement(500);
					if(!test){
						break configure;
					}
				// Rectangle mean shows its label but stays disabled, since its values come from
				// setBackgroundParameters rather than the spinner.
				case 1 :
					setLabelText(rectangleMeanLabel);
					setMin(0);
					setMax((int)cal.getCValue(65535));
					setEnabled(false);
					if(!test){
						break configure;
					}
				default :
					setLabelText(noParamLabel);
					setEnabled(false);
					if(!test){
						break configure;
					}
				}
			}
			// First unit: the integer maximum is the calibrated value times 10^3 with three
			// digits, e.g. getCValue(65535) = 2.5 gives max 2500, shown as 2.500.
			if (firstUnit || secondUnit) {
				switch (method){
				case 3 :
					setLabelText(maxSlopeLabel);
					setEnabled(true);
					setMin(0);
					setMax(Integer.MAX_VALUE);
					setIncrement(1);
					if(!test){
						break configure;
					}
				case 4 :
					setLabelText(radiusLabel);
					setEnabled(true);
					setMin(1);
					setMax(100000);
					setIncrement(1);
					if(!test){
						break configure;
					}
				case 6 :
					setLabelText(baselineLabel);
					setDigits(3);
					setEnabled(true);
					setMin(0);
					setMax((int)(cal.getCValue(65535)*Math.pow(10,3)));
					setIncrement(1);
					if(!test){
						break configure;
					}
				case 1 :
					setLabelText(rectangleMeanLabel);
					setDigits(3);
					setMin(0);
					setMax((int)(cal.getCValue(65535)*Math.pow(10,3)));
					setEnabled(false);
					if(!test){
						break configure;
					}
				default :
					setLabelText(noParamLabel);
					setEnabled(false);
					if(!test){
						break configure;
					}
				}
			}
			// Any other unit uses the calibrated value of 255 as the upper bound.
			switch (method){
			case 3 :
				setLabelText(maxSlopeLabel);
				setEnabled(true);
				setMin(0);
				setMax(Integer.MAX_VALUE);
				setIncrement(1);
				if(!test){
					break configure;
				}
			case 4 :
				setLabelText(radiusLabel);
				setEnabled(true);
				setMin(1);
				setMax(65000);
				setIncrement(1);
				if(!test){
					break configure;
				}
			case 6 :
				setLabelText(baselineLabel);
				setEnabled(true);
				setMin(0);
				setMax((int)cal.getCValue(255));
				setIncrement(1);
				if(!test){
					break configure;
				}
			case 1 :
				setLabelText(rectangleMeanLabel);
				setMin(0);
				setMax((int)cal.getCValue(255));
				setEnabled(false);
				if(!test){
					break configure;
				}
			default :
				setLabelText(noParamLabel);
				setEnabled(false);
			}
		}
		// The model value is applied only after range and digits are set.
		setSelection(getCurrentItemFromEObject());
	}


	/**
	 * Method used to get the value to be displayed as the default of the spinner
	 * 
	 * @return background value, the value founded
	 */
	protected Double getBackgroundValue(EObject eObject) {
		// Method 6 reads index 1 because store writes its value at indices 1 and 3; other methods
		// read index 0. An empty list falls back to the preference.
		if(((Lane1dArea)eObject).getBackgroundParameter().size()>0){
			switch (((Lane1dArea)eObject).getBackgroundMethod()) 
			{
			case 6 :
				return ((Lane1dArea)eObject).getBackgroundParameter().get(1).doubleValue();
			default :
				return ((Lane1dArea)eObject).getBackgroundParameter().get(0).doubleValue();
			}
		}else{
			return getStoredValue();
		}
	}


	/**
	 * Method used to store the value of the background parameter in a table of double, the size of this table depends on the method chosen
	 * 
	 * @param value, the value of the background parameter chosen
	 */
	@Override
	public void store(final String value) {
		boolean test = LaneWidthSpinnerButtonValues.selectionEnabled;
		Iterator<? extends EObject> iterator = searchAffectedEObjects().iterator();
		// With selectionEnabled false, checkNext starts true and this is an ordinary hasNext loop
		// over the affected objects.
		boolean checkNext = !test;
		while (!checkNext || iterator.hasNext()) 
		{
			checkNext = true;
			final EObject eObject = iterator.next();
			// Objects are skipped when no editor is open, since the command needs its editing
			// domain.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null) {

				AbstractTransactionalCommand command = new AbstractTransactionalCommand(
						editor.getEditingDomain(),
						Messages.LaneCoordinates_inititalizeCommandName, null) 
				{
					@Override
					protected CommandResult doExecuteWithResult(
							IProgressMonitor monitor, IAdaptable info)
									throws ExecutionException 
					{

						boolean test = LaneWidthSpinnerButtonValues.selectionEnabled;
						// Returning null leaves objects of another type or another project
						// untouched.
						if (!getAffectedEObject().isInstance(eObject) || !belongsToCurrentProject(eObject))
							return null;

						Lane1dArea l = (Lane1dArea) eObject;

						if (l != null) 
						{
							double parameterIntValue;
							parameterIntValue = getCurrentValueToStore(value);
							// Methods 3 and 4 store one value. Method 6 stores [0.0, v, dist, v],
							// where dist is the Y of the middle coordinate (index size/2) minus
							// the first Y, e.g. five coordinates with Y 10 at index 0 and Y 40 at
							// index 2 give dist 30. Method 1 copies backgroundParameters, and
							// other methods clear the list. With selectionEnabled true, each case
							// falls through into the next.
							switch (l.getBackgroundMethod()) {
							case 3 :
							case 4 :
								l.getBackgroundParameter().clear();
								l.getBackgroundParameter().add(parameterIntValue);
								if(!test){
									return CommandResult.newOKCommandResult();
								}
							case 6 :
								l.getBackgroundParameter().clear();
								l.getBackgroundParameter().add(0.0);
								l.getBackgroundParameter().add(parameterIntValue);
								double dist = (double) l.getCoordinates().get(l.getCoordinates().size()/2).getY() - l.getCoordinates().get(0).getY();
								l.getBackgroundParameter().add(dist);
								l.getBackgroundParameter().add(parameterIntValue);
								if(!test){
									return CommandResult.newOKCommandResult();
								}
							case 1 :
								l.getBackgroundParameter().clear();
								if(getBackgroundParameters() == null)
									return CommandResult.newOKCommandResult();
								l.getBackgroundParameter().addAll(getBackgroundParameters());
								if(!test){
									return CommandResult.newOKCommandResult();
								}
							default :
								l.getBackgroundParameter().clear();
								break;
							}

						}
						return CommandResult.newOKCommandResult();
					}
				};
				// The GMF command is wrapped for GEF and executed directly on the proxy.
				ICommandProxy nativeCommand = new ICommandProxy(command);
				nativeCommand.execute();
			}
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, final ISelection selection)
	{
		boolean test = LaneWidthSpinnerButtonValues.selectionEnabled;
		// Reacts only while the active perspective's id equals the fourth entry of STRINGS.
		if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[3])){
			return;
		}
		if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2]))
		{
			if(updating || !(selection instanceof StructuredSelection) || !(((StructuredSelection)selection).getFirstElement() instanceof EditPart))
				return;
			updateSpinnerConfiguration(null);
			if(!test){
				return;
			}
		}
		// An emptied selection coming from the workflow view also reconfigures.
		if(part instanceof LIWorkflowView && selection.isEmpty()){
			updateSpinnerConfiguration(null);
		}
	}

	public static BackgroundMethodParameterSpinnerValues getInstance()
	{
		return instance;
	}

	public void setBackgroundParameters(ArrayList<Double> backgroundParameters) {
		this.backgroundParameters = backgroundParameters;
		// Null or empty lists are stored without touching the spinner; otherwise the updating flag
		// of the static instance is cleared and the first value is displayed.
		if(backgroundParameters==null || backgroundParameters.size()<=0){
			return;
		}else{
			getInstance().setUpdating(false);
			setSelection(backgroundParameters.get(0));
		}

	}

	public ArrayList<Double> getBackgroundParameters() {
		return backgroundParameters;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Lane1dArea.class;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	public void setUpdating(boolean b){
		updating  = b;
	}

	public boolean isUpdating(){
		return updating;
	}

	public void refresh() {
		updateSpinnerConfiguration(null);
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return getBackgroundValue(eObject);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}
}
