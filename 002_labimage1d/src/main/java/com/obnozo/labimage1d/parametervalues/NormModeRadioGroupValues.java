package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.ParameterValueItem;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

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
 * The Class NormModeRadioGroupValues.
 */
public class NormModeRadioGroupValues extends LIAbstractRadioButtonGroupValues {

	/** The Constant SUM_MODE. */
	public static final int SUM_MODE= 0;
	
	/** The Constant MEAN_MODE. */
	public static final int MEAN_MODE= 1; 

	/** The instance. */
	private static NormModeRadioGroupValues instance;

	/** The decoded string constants. */
	private static final String[] STRINGS;

	static {
		STRINGS = new String[3];
		STRINGS[0] = decode("");
		STRINGS[1] = decode("");
		STRINGS[2] = decode("");
	}

	/**
	 * Decodes an XOR-encoded string literal.
	 *
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new norm mode radio group values.
	 */
	public NormModeRadioGroupValues() {
		instance = this;
		setRadioButtons(getButtonLabels());
	}

	/**
	 * Gets the stored selection.
	 *
	 * @return the stored selection
	 */
	public Integer getStoredSelection() {
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}

	/**
	 * Gets the button labels.
	 *
	 * @return the button labels
	 */
	public String[] getButtonLabels() {
		return new String[] { Messages.NormModeRadioButtonGroupValues_sumVolumeLabel, Messages.NormModeRadioButtonGroupValues_meanVolumeLabel};
	}
	
	/**
	 * Creates the widget composite and updates the button enablement.
	 */
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, long flags, HashSet<Image> imagesForDisposal) {
		Composite result = super.createWidgetComposite(parent, parameter, flags, imagesForDisposal);
		updateButtonEnablement();
		return result;
	}
	
	/**
	 * Update button enablement.
	 */
	private void updateButtonEnablement() {
		List<ParameterValueItem> enabledItems = getEnabledValues();
		if (indexOfValue(MEAN_MODE, enabledItems) > -1) {
			setButtonEnabled(indexOfValue(MEAN_MODE, enabledItems), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8));
		}
	}

	/**
	 * Gets the enabled values.
	 *
	 * @return the enabled values
	 */
	public List<ParameterValueItem> getEnabledValues() {
		List<ParameterValueItem> enabledItems = new ArrayList<ParameterValueItem>();
		final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this,SUM_MODE ,Messages.NormModeRadioButtonGroupValues_sumVolumeLabel)))) {
			enabledItems.add(new ParameterValueItem(this,SUM_MODE , Messages.NormModeRadioButtonGroupValues_sumVolumeLabel));
		}
		if (store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this,MEAN_MODE , Messages.NormModeRadioButtonGroupValues_meanVolumeLabel)))) {
			enabledItems.add(new ParameterValueItem(this,MEAN_MODE , Messages.NormModeRadioButtonGroupValues_meanVolumeLabel));
		}
		return enabledItems;
	}

	/**
	 * Index of value.
	 *
	 * @param mode the mode
	 * @param enabledItems the enabled items
	 * @return the int
	 */
	@SuppressWarnings("unused")
	private int indexOfValue(int mode,List<ParameterValueItem> enabledItems ) {
		switch (mode) {
		case 0:
			return enabledItems.indexOf(new ParameterValueItem(this,SUM_MODE , Messages.NormModeRadioButtonGroupValues_sumVolumeLabel));
		case 1:
			return enabledItems.indexOf(new ParameterValueItem(this,MEAN_MODE , Messages.NormModeRadioButtonGroupValues_meanVolumeLabel));
		}
		return -1;
	}

	/**
	 * Filter buttons.
	 *
	 * @return the string[]
	 */
	@Override
	public String[] filterButtons() {
		List<ParameterValueItem> enabledItems = getEnabledValues();
		String[] filtered = new String[enabledItems.size()];
		for (int i = 0; enabledItems.size() > i; i++) {
			filtered[i] = enabledItems.get(i).getValue();
		}
		return filtered;
	}

	/**
	 * Selects the stored value.
	 */
	@Override
	protected void init() {
		setSelection(indexOfValue(getStoredSelection().intValue(), getEnabledValues()));
	}

	/**
	 * Gets the current selection.
	 *
	 * @return the current selection
	 */
	@Override
	public int getCurrentSelection() {
		if (getWorkflowRadioGroup(getCurrentProjectId()) != null && !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
			int selection = Arrays.asList(getRadioButtons()).indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if (selection != -1) {
				return selection;
			}
		}
		return getStoredSelection();
	}

	/**
	 * Updates the selection from the selected model element.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[2])) {
			if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
				if (!(selection instanceof StructuredSelection)) {
					return;
				}
				Object element = ((StructuredSelection)selection).getFirstElement();
				if (!(element instanceof EditPart)) {
					return;
				}
				setSelection(indexOfValue(((Integer) getCurrentItemFromEObject()).intValue(), getEnabledValues()));
				return;
			}
			if (part instanceof LIWorkflowView && selection.isEmpty()) {
				setSelection(indexOfValue(((Integer) getCurrentItemFromEObject()).intValue(), getEnabledValues()));
			}
		}
	}

	/**
	 * Gets the model value.
	 *
	 * @param eObject the e object
	 * @return the model value
	 */
	protected Integer getModelValue(EObject eObject) {
		return ((Roi1dArea)eObject).getNormModeSum();
	}

	/**
	 * Stores the current selection.
	 */
	@Override
	public void store(String currentProjectId) {
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_NormModeSum(), STRINGS[0] , getCurrentSelectionToStore(currentProjectId));
	}
	
	/**
	 * Gets the single instance of NormModeRadioGroupValues.
	 *
	 * @return single instance of NormModeRadioGroupValues
	 */
	public static NormModeRadioGroupValues getInstance() {
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	
	/**
	 * Enables the group only if the feature is licensed and the project is writable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (!LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8) || LIRightManager.getInstance().isProjectReadOnly()) {
			super.setEnabled(false);
			return;
		}
		super.setEnabled(enabled);
	}
	
    @Override
    protected IPreferenceStore getModuleStore() {
    	return Activator.getDefault().getPreferenceStore();
    }

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return getModelValue(eObject);
	}
	
	@Override
	public Object getDefault() {
		return getStoredSelection();
	}

}
