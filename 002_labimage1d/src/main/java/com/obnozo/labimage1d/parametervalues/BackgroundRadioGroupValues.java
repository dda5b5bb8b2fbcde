/*
 * Supplies the choices of a workflow radio group that picks the background method for a
 * Lane1dArea, one of seven int codes. The constructor sets the full label list as the group's
 * buttons, but filterButtons shows only the methods enabled in the plugin preference store.
 * Because of this, button positions and codes can differ, and indexOfItem converts a code into its
 * position among the enabled items. The selection starts from the stored preference, is reloaded
 * from the model when the workflow selection changes, and is written back to the model by store.
 * Licensing and a read-only project can disable buttons, and choosing a method reconfigures the
 * shared background-parameter spinner.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.ParameterValueItem;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Lane1dArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class BackgroundRadioGroupValues extends LIAbstractRadioButtonGroupValues {

  
	/**
	 * Method codes. Each one equals the position of its label in getLabels, which
	 * getCurrentSelection relies on when it maps a selected label back to a code.
	 */
	public final static int NONE = 0;
    public final static int RECTANGLE = 1;
    public final static int RUBBER_BAND = 2;
    public final static int VALLEY = 3;
    public final static int ROLLING_DISC = 4;
    public final static int MIN_PROFILE = 5;
    public final static int BASELINE = 6;

    // decoded string constants
    private static final String[] STRINGS;

    static {
        // STRINGS[0] is the name argument passed to store, STRINGS[1] is the perspective id
        // checked in selectionChanged, and STRINGS[2] is the workflow selection state key.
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
        // Each char of the copied array is XORed with one of five keys chosen by its index modulo
        // 5, so indexes 0 and 5 share a key. Interning makes equal results the same String
        // instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
	
    /**
     * Holds the most recently constructed instance and is shared through getInstance. It stays
     * null until the constructor has run.
     */
    private static BackgroundRadioGroupValues instance;
	public BackgroundRadioGroupValues() {
		instance = this;
		// All seven labels are set regardless of preferences, so getRadioButtons indexes match the
		// method codes.
		setRadioButtons(getLabels());
	}
	

    public Integer getStoredSelection() {
    	
        // The stored int is a method code, not a button position, which is why init passes it
        // through indexOfItem.
        return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());

    }
    

    
    public String[] getLabels() {
        return new String[] {
        		Messages.BackgroundRadioGroupValues_noneLabel,
        		Messages.BackgroundRadioGroupValues_rectLabel,
        		Messages.BackgroundRadioGroupValues_rubberLabel,
        		Messages.BackgroundRadioGroupValues_valeyLabel,
        		Messages.BackgroundRadioGroupValues_rollingDiscLabel,
        		Messages.BackgroundRadioGroupValues_minProfLabel,
        		Messages.BackgroundRadioGroupValues_baselineLabel
        };
    }
    
    
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long id, HashSet<Image> disposeImages) {
		Composite result = super.createWidgetComposite(parent, parameter, id, disposeImages);
		// Runs after the superclass has built the widgets, because it enables or disables existing
		// buttons.
		updateLicensing();
		return result;
	}
	
	private void updateLicensing(){
		List<ParameterValueItem> items = getAvailableItems();
		
		// NONE is never checked here. Each of the other six methods gets the same licence check,
		// applied to its button at its filtered position, but only when the method is enabled in
		// preferences.
		if(indexOfItem(RECTANGLE, items) > -1){
			setButtonEnabled(indexOfItem(RECTANGLE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
		if(indexOfItem(RUBBER_BAND, items) > -1){
			setButtonEnabled(indexOfItem(RUBBER_BAND, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
		if(indexOfItem(VALLEY, items) > -1){
			setButtonEnabled(indexOfItem(VALLEY, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
		if(indexOfItem(ROLLING_DISC, items) > -1){
			setButtonEnabled(indexOfItem(ROLLING_DISC, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
		if(indexOfItem(MIN_PROFILE, items) > -1){
			setButtonEnabled(indexOfItem(MIN_PROFILE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
		if(indexOfItem(BASELINE, items) > -1){
			setButtonEnabled(indexOfItem(BASELINE, items), LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 3));
		}
	}

    public List<ParameterValueItem> getAvailableItems() {
    	List<ParameterValueItem> items = new ArrayList<ParameterValueItem>();
    	
    	final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
    	
        // A method is included only when its preference key, derived by WorkflowPreferencePage
        // from an item for this group, is true. Items keep code order, so with NONE, VALLEY and
        // BASELINE enabled the list is [NONE, VALLEY, BASELINE]; with none enabled it is empty.
        if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, NONE, Messages.BackgroundRadioGroupValues_noneLabel)))) {
        	items.add(new ParameterValueItem(this, NONE, Messages.BackgroundRadioGroupValues_noneLabel));
        }
    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, RECTANGLE, Messages.BackgroundRadioGroupValues_rectLabel)))) {
         	items.add(new ParameterValueItem(this, RECTANGLE, Messages.BackgroundRadioGroupValues_rectLabel));
         }
	     	if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, RUBBER_BAND, Messages.BackgroundRadioGroupValues_rubberLabel)))) {
	         	items.add(new ParameterValueItem(this, RUBBER_BAND, Messages.BackgroundRadioGroupValues_rubberLabel));
	         }
	    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, VALLEY, Messages.BackgroundRadioGroupValues_valeyLabel)))) {
	         	items.add(new ParameterValueItem(this, VALLEY, Messages.BackgroundRadioGroupValues_valeyLabel));
	         }
	    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, ROLLING_DISC, Messages.BackgroundRadioGroupValues_rollingDiscLabel)))) {
	         	items.add(new ParameterValueItem(this, ROLLING_DISC, Messages.BackgroundRadioGroupValues_rollingDiscLabel));
	         }
	    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, MIN_PROFILE, Messages.BackgroundRadioGroupValues_minProfLabel)))) {
	         	items.add(new ParameterValueItem(this, MIN_PROFILE, Messages.BackgroundRadioGroupValues_minProfLabel));
	         }
	    	 if(store.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, BASELINE, Messages.BackgroundRadioGroupValues_baselineLabel)))) {
	         	items.add(new ParameterValueItem(this, BASELINE, Messages.BackgroundRadioGroupValues_baselineLabel));
	         }
    	 
        return items;
    }
    
    /**
     * returns the index of the given action in the available items
     */
    private int indexOfItem(int action, List<ParameterValueItem> items){
    	switch(action){
        case NONE:
        	// List.indexOf depends on ParameterValueItem.equals matching a freshly built item.
        	// Example: for items [NONE, VALLEY, BASELINE], VALLEY gives 1 and RECTANGLE gives -1,
        	// and any code outside 0..6 also yields -1.
        	return items.indexOf(new ParameterValueItem(this, NONE, Messages.BackgroundRadioGroupValues_noneLabel));
        	
        case RECTANGLE:
        	return items.indexOf(new ParameterValueItem(this, RECTANGLE, Messages.BackgroundRadioGroupValues_rectLabel));
        	
        case RUBBER_BAND:
        	return items.indexOf(new ParameterValueItem(this, RUBBER_BAND, Messages.BackgroundRadioGroupValues_rubberLabel));
        	
        case VALLEY:
        	return items.indexOf(new ParameterValueItem(this, VALLEY, Messages.BackgroundRadioGroupValues_valeyLabel));
        	
        case ROLLING_DISC:
        	return items.indexOf(new ParameterValueItem(this, ROLLING_DISC, Messages.BackgroundRadioGroupValues_rollingDiscLabel));
        	
        case MIN_PROFILE:
        	return items.indexOf(new ParameterValueItem(this, MIN_PROFILE, Messages.BackgroundRadioGroupValues_minProfLabel));

        case BASELINE:
        	return items.indexOf(new ParameterValueItem(this, BASELINE, Messages.BackgroundRadioGroupValues_baselineLabel));
        	
        }
        return -1;
    }

	@Override
	public String[] filterButtons() {
		int count = 0;
		
		List<ParameterValueItem> items = getAvailableItems();
		String[] buttonLabels = new String[items.size()];
		boolean goOn = true;
		// Copies labels in item order, so the shown buttons line up with getAvailableItems
		// positions. An empty item list gives an empty array.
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
		// Converts the stored code to a position among enabled items. If the stored method is
		// disabled in preferences, this is -1, which is passed to setSelection as is.
		setSelection(indexOfItem(getStoredSelection(), getAvailableItems()));
	}
	
	@Override
    public int getCurrentSelection() {
        // use the workflow radio group of the current project if it is available
        if (getWorkflowRadioGroup(getCurrentProjectId()) != null && !getWorkflowRadioGroup(getCurrentProjectId()).isDisposed()) {
            // Maps the selected label back to its index in the full label array, which equals the
            // method code; for example, the valley label gives 3. A missing or disposed group, or
            // an unmatched label, falls through to the stored preference.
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
	    	// While this workflow state is active, only a selected EditPart triggers a reload from
	    	// the model. The reload is skipped while the spinner reports an update, a flag
	    	// fireRadioButtonChanged sets for RECTANGLE, and the method returns here either way.
	    	if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2])){
	    		// ROI selected?    	
		    	if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart && !BackgroundMethodParameterSpinnerValues.getInstance().isUpdating()) {
		    		setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
		    	}
		    	return;
	    	}
	   
        	// nothing selected, so take the value from the model
	    	if (part instanceof LIWorkflowView && selection.isEmpty()) {
	    	 	setSelection(indexOfItem((Integer) getCurrentItemFromEObject(), getAvailableItems()));
	    	}
        }
    }
    
    @Override
    public void store(String value) {

        // Writes the current choice into the Lane1dArea background method feature through the
        // inherited store, with STRINGS[0] as the name argument.
        store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getLane1dArea_BackgroundMethod(), STRINGS[0], getCurrentSelectionToStore(value));
    }
    

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Lane1dArea.class;
	}
	

    /**
     * Reconfigures the shared spinner for the clicked button first, then resets it to its stored
     * value.
     */
    protected void fireRadioButtonChanged(SelectionEvent e) {
        
    	// configure the parameter spinner for the chosen method
    	BackgroundMethodParameterSpinnerValues.getInstance().updateSpinnerConfiguration(e.getSource());
    	// update UI
		BackgroundMethodParameterSpinnerValues.getInstance().setSelection(BackgroundMethodParameterSpinnerValues.getInstance().getStoredValue());
		
		// For RECTANGLE, the last diagram editor gets an ROI creation tool and the spinner's
		// updating flag is set, which makes selectionChanged skip reloading from the model.
		if (getCurrentSelection() == BackgroundRadioGroupValues.RECTANGLE) {
	         // The casts require the last editor to be a DiagramDocumentEditor whose edit domain
	         // is a DiagramEditDomain.
	         DiagramDocumentEditor editor = (DiagramDocumentEditor) LIEditorUtil.getLastEditor();
	         DiagramEditDomain domain = (DiagramEditDomain) editor.getDiagramEditDomain();
	         domain.setActiveTool(new Roi1dCreationTool());
	         BackgroundMethodParameterSpinnerValues.getInstance().setUpdating(true);
		}
    }

	protected Integer getValueFromModel(EObject object) {
		// The object must be a Lane1dArea, the type returned by getAffectedEObject, or the cast
		// fails.
		return ((Lane1dArea) object).getBackgroundMethod();
	}

	/**
	 * @return the instance
	 */
	public static BackgroundRadioGroupValues getInstance() {
		return instance;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// A read-only project forces the group off whatever is requested. Otherwise licensing runs
		// after super.setEnabled, so its per-button states are the last ones applied.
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
		// Returns the stored preference code, not a button position.
		return getStoredSelection();
	}
}
