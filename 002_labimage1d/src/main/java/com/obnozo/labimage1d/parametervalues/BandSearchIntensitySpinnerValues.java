/*
 * Spinner for the band search intensity of 1D lanes. createWidgetComposite builds the widget, then
 * configureRange sets digits, range and increment from the calibration unit before init runs. A
 * lane's intensity of 0.0 counts as unset and falls back to a preference keyed by parameter id and
 * unit. store writes through the inherited store with the Lane1dArea feature, and setEnabled keeps
 * the spinner disabled for read-only projects.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Lane1dArea;

import ij.ImagePlus;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * <p>Class used to store the band search intensity parameter value.</p>
 */
public class BandSearchIntensitySpinnerValues extends LIAbstractSpinnerValues{

	//Encoded strings, decoded when the class is loaded
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Overwritten by each constructor call; getInstance returns the newest object.
	 */
	private static BandSearchIntensitySpinnerValues instance;

	public BandSearchIntensitySpinnerValues() {
		//Static instance of this class
		instance = this;
	}

	/**
	 * Same cyclic XOR scheme as in the background spinner, with a different five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0 :
				key = 110;
				break;
			case 1 :
				key = 98;
				break;
			case 2 :
				key = 9;
				break;
			case 3 :
				key = 30;
				break;
			default :
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long projectId, HashSet<Image> imagesInUse) {
		Composite c = super.createWidgetComposite(parent, parameter, projectId, imagesInUse);
		//initialize range of this spinner
		configureRange();
		init();

		return c;
	}

	/**
	 * configure the range of this spinner according to the calibration unit
	 */
	private void configureRange(){

		boolean test = LaneWidthSpinnerButtonValues.selectionEnabled;
		String unit = ProjectImageHelper.getCalibrationUnitRaw(getProject());
		// First unit: three digits and max of calibrated 255 × 10^3, or Integer.MAX_VALUE / 10^3
		// without image or calibration. Second unit: 1 to 65535. Others: 1 to 255. With
		// selectionEnabled true, execution falls through, so the later settings apply.
		configure: {
			if (unit.equals(STRINGS[0])) {
				setDigits(3);
				setMin(0);

				ImagePlus ip=ProjectImageHelper.getSecondImagePlus(getProject());

				if(ip!=null && ip.getCalibration()!=null){
					setMax((int)(ip.getCalibration().getCValue(255)*Math.pow(10,3)));
					if(test){
						setMax((int)(Integer.MAX_VALUE/Math.pow(10,3)));
					}
				}else{
					setMax((int)(Integer.MAX_VALUE/Math.pow(10,3)));
				}

				setIncrement(100);
				if(!test){
					return;
				}
			} else if (!unit.equals(STRINGS[1])) {
				// Units other than the first two skip to the 1 to 255 range at the end.
				break configure;
			}

			setDigits(0);
			setMin(1);
			setMax(65535);
			setIncrement(100);
			if(!test){
				return;
			}
		}

		setDigits(0);
		setMin(1);
		setMax(255);
		setIncrement(1);
	}

	/**
	 *	return the stored value of the band search intensity parameter for the current calibration unit
	 */
	public Double getStoredValue() {
		return Activator.getDefault().getPreferenceStore().getDouble(getCommandParameterId() + "" + ProjectImageHelper.getCalibrationUnitRaw(getProject()));
	}

	protected Double getValueFor(EObject obj) {
		// 0.0 counts as no value set on the lane.
		if(((Lane1dArea)obj).getBandSearchIntensity()==0.0){
			return getStoredValue();
		}
		return ((Lane1dArea)obj).getBandSearchIntensity();
	}

	/**
	 * Store the parameter with the corresponding widget configuration (as parameter)
	 */
	@Override
	public void store(String configuration) {
		Double newValue = getCurrentValueToStore(configuration);
		// The converted value goes to the inherited store together with the EMF feature and the
		// fifth entry of STRINGS.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getLane1dArea_BandSearchIntensity(), STRINGS[4], newValue);
	}

	/*
	 * This method is used to update the spinner selection when the selection changes
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, final ISelection selection) {
		if(!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[3])){
			return;
		}
		if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2]))
		{
			if(!(selection instanceof StructuredSelection) || !(((StructuredSelection)selection).getFirstElement() instanceof EditPart))
				return;
			// Only structured selections whose first element is an EditPart refresh the displayed
			// model value.
			setSelection(getCurrentItemFromEObject());
			if(!LaneWidthSpinnerButtonValues.selectionEnabled){
				return;
			}
		}

		if(part instanceof LIWorkflowView && selection.isEmpty()){
			setSelection(getCurrentItemFromEObject());
		}
	}

	/**
	 * Static accessor method to itself
	 * @return itself
	 */
	public static BandSearchIntensitySpinnerValues getInstance()
	{
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Lane1dArea.class;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Editable projects get the requested state; read-only projects are always disabled, and
		// with selectionEnabled true false is applied afterwards as well.
		if(!LIRightManager.getInstance().isProjectReadOnly())
		{
			super.setEnabled(enabled);
			if(!LaneWidthSpinnerButtonValues.selectionEnabled){
				return;
			}
		}
		super.setEnabled(false);
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	public void refreshRange(){
		configureRange();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return getValueFor(eObject);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}
	
}
