/*
 * Backs a workflow check box for the equal lane width flag of a Roi1dArea, using the same pattern
 * as the auto width box but without a button listener. selectionChanged reloads the check state
 * from the model in one perspective. It does so for diagram selections when a workflow state is
 * active, and otherwise for empty workflow view selections. store writes the value back to the
 * model feature. The default comes from the module preference store, keyed by the command
 * parameter id.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneEqualWidthCheckValues extends LIAbstractCheckButtonValues {

	/**
	 * Holds the last constructed object; it stays null until the first constructor call.
	 */
	private static LaneEqualWidthCheckValues instance = null;
	private static final String[] keys;

	static {
		// literals stored as coded strings
		String[] coded = new String[]{"", "", ""};
		keys = new String[coded.length];
		for(int i=0;i<coded.length;i++){
			keys[i] = decode(coded[i]);
		}
	}
	
	/**
	 * Uses the same per-character XOR as the auto width class, with its own five masks chosen by
	 * index modulo 5.
	 */
	private static String decode(String coded){
		char[] chars = coded.toCharArray();
		for(int i=0;i<chars.length;i++){
			int mask;
			switch(i % 5){
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public LaneEqualWidthCheckValues(){
		instance = this;
	}
	
	public Boolean getStoredPreference() {
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}

	protected Boolean readEqualLaneWidth(EObject eo) {
		return ((Roi1dArea) eo).isLaneSearchEqualLaneWidth();
	}
	
	public void store(String value) {
		// keys[2] goes along with the write of the LaneSearchEqualLaneWidth feature.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_LaneSearchEqualLaneWidth(), keys[2], getCurrentSelecetionToStore(value));
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection){
		// Only the perspective whose id equals keys[0] is handled.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(keys[0])){
			// While the keys[1] workflow state is active, only diagram edit-part selections
			// refresh the box.
			if(LIWorkflowSelectionState.getInstance().isActivated(keys[1])){
				checkSelection(selection);
				return;
			}
			if (part instanceof LIWorkflowView && selection.isEmpty()) {
					setSelection(getCurrentItemFromEObject());
			}
		}
	}
	
	private void checkSelection(ISelection selection){
		if(selection instanceof StructuredSelection){
			if (((StructuredSelection) selection).getFirstElement() instanceof EditPart) {
				// No refresh happens while the lane width spinner button is pressed.
				if(!LaneWidthSpinnerButtonValues.getInstance().getButtonPressed())
				setSelection(getCurrentItemFromEObject());
			}
		}
	}
	
	public static LaneEqualWidthCheckValues getInstance(){
		return instance;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}	
	
	@Override
	public void setEnabled(boolean enabled) {
		// An unlicensed feature or a read-only project forces the box off, whatever value enabled
		// has.
		if (!LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 1)|| LIRightManager.getInstance().isProjectReadOnly()){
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
	protected Object getDefaultFromModel(EObject eobject) {
		// Casts to Roi1dArea, so only that model type is accepted.
		return readEqualLaneWidth(eobject);
	}

	@Override
	public Object getDefault() {
		return getStoredPreference();
	}
}
