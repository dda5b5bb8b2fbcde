/*
 * Supplies the choices of a workflow radio group that picks the lane search mode of a Roi1dArea
 * from three labelled codes: STRAIGHT, SKEWED and BENT. The constructor sets all three labels as
 * the group's buttons, but filterButtons shows only the modes enabled in the plugin preference
 * store. indexOfItem converts a mode code into its position among those enabled items. The
 * selection starts from the stored preference, is reloaded from the model on workflow selection
 * changes, and store writes it back to the Roi1dArea. Licensing and a read-only project can
 * disable buttons.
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

public class LaneModeRadioGroupValues extends LIAbstractRadioButtonGroupValues {

    /**
     * STRAIGHT, SKEWED and BENT equal the positions of their labels in getLabels, which
     * getCurrentSelection relies on when mapping a label to a code.
     */
    public static final int STRAIGHT = 0;
	public static final int SKEWED = 1;
	public static final int BENT = 2;
	public static final int UNUSED_MODE = 3;

	/**
	 * Set by each constructor call. getInstance returns the most recent one, or null before any
	 * exists.
	 */
	private static LaneModeRadioGroupValues instance;

    // decoded string constants
    private static final String[] STRINGS;

    static {
        // STRINGS[0] is the workflow state key, STRINGS[1] is the perspective id, and STRINGS[2]
        // is the name argument passed to store.
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
    }

    /**
     * decodes an encoded string constant by xor-ing each char with a rotating key
     */
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys of its own, picked by index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
    
    public LaneModeRadioGroupValues() {
		// initialize buttons
    	instance = this;
    	// All three labels are set unfiltered, so button array indexes equal mode codes.
    	setRadioButtons(getLabels());
	}
    

    public Integer getStoredSelection() {
        // The stored value is a mode code, and init maps it to a filtered position.
        return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
    }
    
    public String[] getLabels() {
    	return new String[] {
        	Messages.LaneModeRadioButtonGroupValues_straightLabel,
        	Messages.LaneModeRadioButtonGroupValues_skewedLabel ,
        	Messages.LaneModeRadioButtonGroupValues_bentLabel 
        };
    }
    
    
    @Override
    public Composite createWidgetComposite( Composite parent, IParameter parameter, long id, HashSet<Image> disposeImages ) {
		Composite result = super.createWidgetComposite(parent, parameter, id, disposeImages);
		// Runs after the widgets exist, because it toggles individual buttons.
		updateLicensing();
		return result;
	}
    
    private void updateLicensing(){
		List<ParameterValueItem> items = getAvailableItems();
		
		// All three modes use the same licence check, each applied only if the mode is enabled and
		// so has a button position. For example, with only SKEWED and BENT enabled, SKEWED's
		// button is position 0.
		if(indexOfItem(STRAIGHT, items) > -1){
			setButtonEnabled(indexOfItem(STRAIGHT, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 1));
		}
		if(indexOfItem(SKEWED, items) > -1){
			setButtonEnabled(indexOfItem(SKEWED, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 1));
		}
		if(indexOfItem(BENT, items) > -1){
			setButtonEnabled(indexOfItem(BENT, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 1));
		}
	}
    
    public List<ParameterValueItem> getAvailableItems() {
    	List<ParameterValueItem> items = new ArrayList<ParameterValueItem>();
    	final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		 // Preference flags decide which modes appear, and the list keeps code order. If all flags
		 // are false, the list is empty and no buttons are shown.
		 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, STRAIGHT, Messages.LaneModeRadioButtonGroupValues_straightLabel)))) {
		        items.add(new ParameterValueItem(this, STRAIGHT, Messages.LaneModeRadioButtonGroupValues_straightLabel));
		     }
		     
		    	if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, SKEWED, Messages.LaneModeRadioButtonGroupValues_skewedLabel)))) {
		    		items.add(new ParameterValueItem(this, SKEWED, Messages.LaneModeRadioButtonGroupValues_skewedLabel));
		    	}
		    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, BENT, Messages.LaneModeRadioButtonGroupValues_bentLabel)))) {
		    		 items.add(new ParameterValueItem(this, BENT, Messages.LaneModeRadioButtonGroupValues_bentLabel));
		    	 }
        return items;
    }
    /**
     * returns the item index of the given action in the available items
     */
    private int indexOfItem(int action, List<ParameterValueItem> items){
    	switch(action){
        case STRAIGHT:
        	// Relies on ParameterValueItem.equals through List.indexOf. Codes outside 0..2,
        	// including UNUSED_MODE, yield -1.
        	return items.indexOf(new ParameterValueItem(this, STRAIGHT, Messages.LaneModeRadioButtonGroupValues_straightLabel));
        	
        case SKEWED:
        	return items.indexOf(new ParameterValueItem(this, SKEWED, Messages.LaneModeRadioButtonGroupValues_skewedLabel));

        case BENT:
        	return items.indexOf(new ParameterValueItem(this, BENT, Messages.LaneModeRadioButtonGroupValues_bentLabel));
        	
        }
        return -1;
    }

    
	@Override
	public String[] filterButtons() {
		
		int count = 0;
		
		List<ParameterValueItem> items = getAvailableItems();
		String[] buttonLabels = new String[items.size()];
		boolean goOn = true;
		// Labels follow getAvailableItems order, so button positions match indexOfItem results.
		while(goOn){
        	if(count >= items.size()){
        		goOn = false;
        		break;
        	}
        	buttonLabels[count] = items.get(count).getLabel();
        	count ++;
        }
		
		return buttonLabels;
	}

	@Override
	protected void init() {
		// Yields -1 when the stored mode is not enabled, and setSelection receives it unchanged.
		setSelection(indexOfItem(getStoredSelection(), getAvailableItems()));
	}
	
	@Override
    public int getCurrentSelection() {
        // use the workflow radio group of the current project if it is available
        if (getWorkflowRadioGroup(getCurrentProjectId()) != null && !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
            // The index in the full label array equals the mode code; for example, the bent label
            // gives 2. A missing or disposed group, or an unmatched label, falls back to the
            // preference.
            int selection = Arrays.asList(getRadioButtons()).indexOf(
                    getWorkflowRadioGroup(getCurrentProjectId()).getSelectedButtonLabel());
            if (selection != -1) {
                return selection;
            }
        }
        // or use the preferences store
        return getStoredSelection();
    }
	
	
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    	
    	// only do something in the matching perspective
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[1])) {
            // While this workflow state is active, a selected EditPart reloads the mode from the
            // model unless the lane width spinner reports a pressed button. The return skips the
            // empty-selection branch in every case within this state.
            if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0])){
        	// ROI selected?
	    	if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart && !LaneWidthSpinnerButtonValues.getInstance().getButtonPressed()) {
	    		setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
	    	}
	    	return;
            }
            
    	
	    	// Outside that state, an empty selection from the workflow view also reloads the mode
	    	// from the model.
	    	if (part instanceof LIWorkflowView && selection.isEmpty()) {
	    		// nothing selected, so take the value from the model
	    		setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
	      }
        }
    }

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	


	protected Integer getValueFromModel(EObject object) {
		// The object must be a Roi1dArea, the type given by getAffectedEObject, or the cast fails.
		return ((Roi1dArea) object).getLaneSearchMode();
	}

	@Override
	public void store(String value) {

        // Writes the chosen mode to the Roi1dArea lane search mode feature, with STRINGS[2] as the
        // name argument.
        store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_LaneSearchMode(), STRINGS[2], getCurrentSelectionToStore(value));
	}

	/**
	 * @return the instance
	 */
	public static LaneModeRadioGroupValues getInstance() {
		return instance;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Read-only projects keep the group disabled. Otherwise licensing is reapplied after
		// super.setEnabled, so its per-button states are the last ones applied.
		if(!LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(enabled);
			updateLicensing();
		}
		else
			super.setEnabled(false);
	}


	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return getValueFromModel(object);
	}


	@Override
	public Object getDefault() {
		// Returns the stored mode code rather than a button position.
		return getStoredSelection();
	}
	
}
