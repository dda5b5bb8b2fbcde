/*
 * Drives a workflow spinner with a button for the lane search width hint of a Roi1dArea. The
 * controls start disabled. Pressing the button sets buttonPressed and activates a
 * DistanceMeasureTool in the last ImageDiagramEditor. While buttonPressed is true, graphical
 * selections no longer overwrite the spinner, until setButtonPressed(false) is called. Values are
 * loaded from the selected model object, the default comes from the plug-in preference store, and
 * store writes the current value into the Roi1dArea attribute. The public static selectionEnabled
 * flag is also read by QuantModeRadioButtonGroupValues.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.measure.DistanceMeasureTool;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class LaneWidthSpinnerButtonValues extends LIAbstractSpinnerButtonValues {

	private static LaneWidthSpinnerButtonValues instance;
	
	private boolean buttonPressed = false;
	/**
	 * When true, selectionChanged continues past the graphical-selection branch into the
	 * workflow-view branch; QuantModeRadioButtonGroupValues also reads it to disable its group.
	 */
	public static boolean selectionEnabled = false;

	private static final String[] STRINGS;

	static {
		// Filled once at class load: 0 and 1 set the button image and plug-in, 2 is the
		// perspective id checked on selection, 3 the workflow selection state key, and 4 the key
		// passed to store.
		String[] strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		STRINGS = strings;
	}

	// strings are stored XOR-encoded with a five-step key
	private static String decode(String encoded) {
		// Each char is XORed with a key chosen by its index modulo 5, so index 7 uses the same key
		// as index 2; applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interned so equal results share one String instance.
		return new String(chars).intern();
	}
	
	public LaneWidthSpinnerButtonValues() {
		super();
		instance = this;
		setPlugin(STRINGS[1]);
		setButtonImage(STRINGS[0]);
		setButtonTooltip(Messages.LaneWidthSpinnerButtonValues_buttonTooltip);
	}
	
	public Double getStoredValue() {
		return Activator.getDefault().getPreferenceStore().getDouble(getCommandParameterId());
	}
	
	public static LaneWidthSpinnerButtonValues getInstance() {
		return instance;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, final long projectId, HashSet<Image> imagesForTitleImages) {
		Composite c = super.createWidgetComposite(parent, parameter, projectId, imagesForTitleImages);
		// The widgets stay disabled after creation until setWorkflowEnabled(true, ...) is called
		// for the project.
		setWorkflowEnabled(false, getCurrentProjectId());
		
		return c;
	}
	
	@Override
	protected void performButtonAction(SelectionEvent e) {
		
		// Set before the editor checks, so the flag is raised even when no suitable editor exists
		// and no tool is activated.
		this.buttonPressed = true;
		
	    ILIEditor editor =  LIEditorUtil.getLastEditor();
	    if (editor == null) 
	    	return;	    
	    // Only an ImageDiagramEditor with an edit domain can take the measuring tool.
	    if (!(editor instanceof ImageDiagramEditor)||editor.getEditDomain() == null) return;
	      DistanceMeasureTool tool = new DistanceMeasureTool();
	      editor.getEditDomain().setActiveTool(tool);
			    
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return (((Roi1dArea)object).getLaneSearchWidthHint());
	}

	@Override
	public void store(String WF) {
		// Writes the converted spinner value into the LaneSearchWidthHint attribute of the
		// affected Roi1dArea type.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_LaneSearchWidthHint(), STRINGS[4], getCurrentValueToStore(WF));
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Reacts only inside one perspective; elsewhere the spinner is left untouched.
		String id = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
		if (!id.equals(STRINGS[2])) return; 
		
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[3])) {
			if (selection == null || !(selection instanceof StructuredSelection)) return;
			if ( !(((StructuredSelection)selection).getFirstElement() instanceof EditPart)) return;
			// While the measure tool is in use, editor selections do not reload the value.
			if (buttonPressed) {return;}
			setSelection(getCurrentItemFromEObject());			
			// The range 1 to 2000 is reapplied after every reload.
			setMin(1);
			setMax(2000);
			if (!selectionEnabled) return;
			
		}
		
		if (part instanceof LIWorkflowView){
			// An empty selection in the workflow view also reloads the value from the current
			// model object.
			if (selection.isEmpty()) {
				setSelection(getCurrentItemFromEObject());
				setMin(1);
				setMax(2000);
			}
		}			
	}

	public void setWorkflowEnabled(boolean enabled, long projectId) {
		// Each control is looked up by project id and touched only when present and not disposed,
		// so a project without widgets is a no-op.
		if (getWorkflowSpinners().get(projectId) != null && !((Spinner) getWorkflowSpinners().get(projectId)).isDisposed())
			((Spinner) getWorkflowSpinners().get(projectId)).setEnabled(enabled);
		
		if (getWorkflowButtons().get(projectId) != null && !((Button) getWorkflowButtons().get(projectId)).isDisposed())
			((Button) getWorkflowButtons().get(projectId)).setEnabled(enabled);
		
		if (getWorkflowLabels().get(projectId) != null && !((Label) getWorkflowLabels().get(projectId)).isDisposed())
			((Label) getWorkflowLabels().get(projectId)).setEnabled(enabled);

	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Setter for buttonPressed
	 * @param buttonPressed 
	 */
	public void setButtonPressed(boolean buttonPressed) {
		this.buttonPressed = buttonPressed;
	}

	/**
	 * Getter for buttonPressed
	 * @return boolean buttonPressed
	 */
	public boolean getButtonPressed() {
		return buttonPressed;
	}

	@Override
	public Object getDefault() {
		// The default is read as a double; JFace yields 0.0 when the key is unset.
		return getStoredValue();
	}

}
