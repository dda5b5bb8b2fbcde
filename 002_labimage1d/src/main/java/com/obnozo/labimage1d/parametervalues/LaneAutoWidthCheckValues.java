/*
 * Backs a workflow check box that mirrors the auto lane width flag of a Roi1dArea. The inherited
 * check-button code builds the widget. This class hooks the button so that toggling it enables or
 * disables the lane width spinner held by LaneWidthSpinnerButtonValues for the same id. Selection
 * events reload the check state from the model only in one perspective, and store writes the value
 * back to the Roi1dArea feature. Defaults come from the module preference store.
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

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneAutoWidthCheckValues extends LIAbstractCheckButtonValues implements Listener{

	/**
	 * Each constructor call sets this, so getInstance returns the most recently created object, or
	 * null before any exists.
	 */
	private static LaneAutoWidthCheckValues instance = null;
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
	 * XORs each character with one of five masks, chosen by its index modulo 5, then interns the
	 * result.
	 */
	private static String decode(String coded){
		char[] chars = coded.toCharArray();
		for(int i=0;i<chars.length;i++){
			int mask;
			switch(i % 5){
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 108;
				break;
			default:
				mask = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public LaneAutoWidthCheckValues(){
		instance = this;
	}
	
	public Boolean getStoredPreference() {
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long id,
			HashSet<Image> imageSet) {
		
		super.createWidgetComposite(parent, parameter, id, imageSet);
		// The listener and id are attached only to a live button. setData boxes the long id into a
		// Long, which handleEvent casts back.
		if(getWorkflowButton(id)!=null && !getWorkflowButton(id).isDisposed())
		{
			getWorkflowButton(id).addListener(SWT.Selection, this);
			getWorkflowButton(id).setData(id);
		}
		return getComposite();
	}

	protected Boolean readAutoLaneWidth(EObject eo) {
		return ((Roi1dArea) eo).isLaneSearchAutoLaneWidth();
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection){
		// Nothing happens while the workbench is starting or closing, or outside the perspective
		// whose id equals keys[1].
		if (PlatformUI.getWorkbench() != null && !PlatformUI.getWorkbench().isStarting() && !PlatformUI.getWorkbench().isClosing())
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(keys[1])){
			// When the workflow state for keys[2] is active, diagram selections go to
			// checkSelection and the empty-view case below is skipped.
			if(LIWorkflowSelectionState.getInstance().isActivated(keys[2])){
				checkSelection(selection);
				return;
			}
			// An empty selection from the workflow view reloads the check state from the model.
			if (part instanceof LIWorkflowView && selection.isEmpty()) {
					setSelection(getCurrentItemFromEObject());
			}
		}
	}
	private void checkSelection(ISelection selection){
		if(selection instanceof StructuredSelection){
			if (((StructuredSelection) selection).getFirstElement() instanceof EditPart) {
				// No refresh happens while the width spinner's button is pressed, so a diagram
				// click during that interaction leaves the check box as it is.
				if(!LaneWidthSpinnerButtonValues.getInstance().getButtonPressed())
				setSelection(getCurrentItemFromEObject());
			}
		}
	}
	
	public static LaneAutoWidthCheckValues getInstance(){
		return instance;
	}

	public void store(String value) {
		// Writes the converted selection into the LaneSearchAutoLaneWidth feature of Roi1dArea,
		// together with keys[0].
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_LaneSearchAutoLaneWidth(), keys[0], getCurrentSelecetionToStore(value));
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Without the licensed feature, or on a read-only project, the box stays disabled whatever
		// the caller asks for.
		if (!LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 1)|| LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(false);
			return;
		}
		
		super.setEnabled(enabled);
	}
	
	@Override
	public void handleEvent(Event event) {
		if(event.type == SWT.Selection)
		{
			if(event.widget instanceof Button)
			{
				// Checked means auto width, so the spinner for the same id is enabled only while
				// the box is unchecked. For example, checking the box calls
				// setWorkflowEnabled(false, id).
				boolean selected = ((Button)event.widget).getSelection();

				if(event.widget.getData()!=null)
				{
					// The call is skipped when no spinner instance exists yet.
					LaneWidthSpinnerButtonValues LWC = LaneWidthSpinnerButtonValues.getInstance();
					if(LWC!=null){
						LWC.setWorkflowEnabled(!selected, (Long)((Button)event.widget).getData());
					}
				}
			}
		}
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected Object getDefaultFromModel(EObject eobject) {
		// Assumes eobject is a Roi1dArea; any other type makes readAutoLaneWidth throw
		// ClassCastException.
		return readAutoLaneWidth(eobject);
	}

	/**
	 * Returns the preference keyed by the command parameter id, not the model value.
	 */
	public Object getDefault() {
		return getStoredPreference();
	}
	
}
