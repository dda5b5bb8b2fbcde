/*
 * Drives the workflow radio group that picks the quantification mode of a Roi1dArea, either
 * ALL_LANES (0) or QUANT_MODE (1), stored in its QuantModeAllLanes attribute. Preference keys from
 * WorkflowPreferencePage decide which choices are offered. Because of this, a mode value and a
 * button position can differ, and findItemIndex maps a mode to its position. The QUANT_MODE button
 * is further gated by a license check. The whole group is forced off for read-only projects or
 * when LaneWidthSpinnerButtonValues.selectionEnabled is set. Selections in the graphical editor or
 * the workflow view reload the mode from the current model object.
 */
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

public class QuantModeRadioButtonGroupValues extends LIAbstractRadioButtonGroupValues {
			
	private static QuantModeRadioButtonGroupValues instance;

	/**
	 * These are mode values as stored in the model and preferences, not button positions.
	 */
	public static final int ALL_LANES = 0;	
	public static final int QUANT_MODE = 1;	

	private static final String[] STRINGS;

	static {
		String[] strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		STRINGS = strings;
	}

	// strings are stored XOR-encoded with a five-step key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	public QuantModeRadioButtonGroupValues() {
		super();
		
		instance = this;
		
		// All labels are handed to the base class; which ones are offered is decided separately by
		// getAvailableItems.
		setRadioButtons(getButtonLabels());		
	}
	
	@Override
	public Object getDefault() {
		return getStoredSelection();
	}
	
	public Integer getStoredSelection() {
		// JFace returns 0, which is ALL_LANES, when the key has no stored or default value.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}
	
	public String[] getButtonLabels() {
		return new String[] { Messages.AllLanes, Messages.QuantModeRadioButtonGroupValues_1 };
	}

	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, final long projectId, HashSet<Image> imagesForTitleImages) {
		Composite c = super.createWidgetComposite(parent, parameter, projectId, imagesForTitleImages);
		updateButtonsEnabled();
		
		return c;
	}
	
	private void updateButtonsEnabled() {
		List<ParameterValueItem> items = getAvailableItems();	

		//Enable/Disable Quantitative Calculation
		int index = findItemIndex(QUANT_MODE, items);
		// If QUANT_MODE is not offered the index is -1 and nothing changes; otherwise its button
		// is enabled only when the licence check passes.
		if (index > -1)
			setButtonEnabled(index, LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7));		
	}
	

	public List<ParameterValueItem> getAvailableItems() {

		List<ParameterValueItem> availableItems = new ArrayList<ParameterValueItem>();

		IPreferenceStore pst = Activator.getDefault().getPreferenceStore();
		
		
		// Items are added in a fixed order when their preference key is true. With both offered,
		// QUANT_MODE sits at index 1; with only QUANT_MODE offered, it moves to index 0.
		if (pst.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, ALL_LANES, Messages.AllLanes)))) {			
			availableItems.add(new ParameterValueItem(this, ALL_LANES, Messages.AllLanes));}

		if (pst.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, QUANT_MODE, Messages.QuantModeRadioButtonGroupValues_1)))) {			
			availableItems.add(new ParameterValueItem(this, QUANT_MODE, Messages.QuantModeRadioButtonGroupValues_1));}
		

		return availableItems;
	}
	
	private int findItemIndex(int item, List<ParameterValueItem> availableItems) {		
		switch (item) {
		case ALL_LANES:
			// A fresh item is matched via ParameterValueItem.equals against the list entries.
			return availableItems.indexOf(new ParameterValueItem(this, ALL_LANES, Messages.AllLanes));
		case QUANT_MODE:
			return availableItems.indexOf(new ParameterValueItem(this, QUANT_MODE, Messages.QuantModeRadioButtonGroupValues_1));
		default:
			break;
		}
		// Any mode other than 0 or 1 gives -1.
		return -1;
	}
	
	public String[] filterButtons() {
		List<ParameterValueItem> items = getAvailableItems();	
		
		
		// One slot per available item, each filled with that item's label in list order.
		String[] texts = new String[items.size()];
		
		int i = 0;
		// while selection is enabled the first label is copied before the loop
		if (LaneWidthSpinnerButtonValues.selectionEnabled && i < items.size()) {
			texts[i] = items.get(i).getLabel();
			i++;
		}
		for (; i<items.size(); i++) {
			texts[i] = items.get(i).getLabel();
		}
		
		return texts;
	}

	@Override
	protected void init() {
		// Converts the stored mode into a button position; for example, stored 1 with only
		// QUANT_MODE offered selects position 0.
		setSelection(findItemIndex(getStoredSelection(), getAvailableItems()));	
	}
	
	public int getCurrentSelection() {
		if (getWorkflowRadioGroup(getCurrentProjectId()) != null && !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
			// Position of the selected label within getRadioButtons(); -1 means no match, and the
			// stored preference is returned instead.
			int index = Arrays.asList(getRadioButtons()).indexOf(getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
			if (index != -1) return index;			
		} 
		return getStoredSelection();				
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		String id = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
		// Ignores selection changes outside one perspective.
		if (!id.equals(STRINGS[2])) return;
		
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
			if (selection == null || !(selection instanceof StructuredSelection)) return;	
			if ( !(((StructuredSelection)selection).getFirstElement() instanceof EditPart)) return;
			// The model value is cast to Integer and mapped to a position among the offered
			// buttons before selecting.
			setSelection(findItemIndex((Integer) getCurrentItemFromEObject(), getAvailableItems()));
			// Without lane width selection enabled, the workflow-view branch below is skipped.
			if (!LaneWidthSpinnerButtonValues.selectionEnabled) return;			
		}
		
		if (part instanceof LIWorkflowView){
			// An empty workflow-view selection reloads the mode from the current model object as
			// well.
			if (selection.isEmpty()){
				setSelection(findItemIndex((Integer) getCurrentItemFromEObject(), getAvailableItems()));
			}
		}
	}		
	
	protected Integer readQuantMode(EObject object) {
		return (((Roi1dArea)object).getQuantModeAllLanes());
	}
	
	
	public void store(String WF) {
		// Writes the selected mode into the QuantModeAllLanes attribute of the affected Roi1dArea
		// type.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_QuantModeAllLanes(), STRINGS[0], getCurrentSelectionToStore(WF));
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return readQuantMode(object);
	}
	
	public static QuantModeRadioButtonGroupValues getInstance() {
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// For read-only projects the group stays disabled regardless of the argument.
		if (LIRightManager.getInstance().isProjectReadOnly()) {
			super.setEnabled(false);
		} else {
			super.setEnabled(enabled);
			// Reapplies the licence gate on the QUANT_MODE button after the base call.
			updateButtonsEnabled();
			if (LaneWidthSpinnerButtonValues.selectionEnabled) {
				// With lane width selection enabled, the group ends up disabled even when enabled
				// was true.
				super.setEnabled(false);
			}
		}
	}
}
