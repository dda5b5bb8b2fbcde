/*
 * Provides a workflow check button bound to the `QuantModeForceOrigin` boolean of `Roi1dArea`
 * objects. It reloads its check state from the current item on relevant selection changes and
 * writes it back through `store` under the first command key. Defaults come from the model flag or
 * from the module preference store keyed by the command parameter id. Enablement depends only on
 * the project being writable, with no feature check, plus
 * `LaneWidthSpinnerButtonValues.selectionEnabled`.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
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

/**
 * This class implements the button Values for the workflow.
 */
public class QuantModeForceOriginCheckValues extends LIAbstractCheckButtonValues {

	/** The instance variable */
	private static QuantModeForceOriginCheckValues instance;
	
	/**
	 * The Constructor.
	 */
	public QuantModeForceOriginCheckValues() {
		// Records this object as the one `getInstance` returns; a later construction replaces it.
		instance = this;
	}
	
	/**
	 * Returns the value stored in the module preferences.
	 */
	public Boolean getStoredBoolean() {
		// The JFace store returns false when no value is stored under the command parameter id.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}
	
	/**
	 * Gets the quant mode force origin flag of the given ROI area.
	 */
	protected Boolean getQuantModeForceOrigin(EObject obj) {
		 // The cast requires a `Roi1dArea`; the flag is boxed into a `Boolean`.
		 return ((Roi1dArea)obj).isQuantModeForceOrigin();
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(commandKeys[1])){
			// Only structured selections with an `EditPart` first element reload the check state
			// while this state is activated.
			if(LIWorkflowSelectionState.getInstance().isActivated(commandKeys[2])){
				if(!(selection instanceof StructuredSelection) || !(((StructuredSelection)selection).getFirstElement() instanceof EditPart)){
					return;
				}
				setSelection((Boolean) getCurrentItemFromEObject());
				// With `selectionEnabled` true, processing continues so that a workflow view
				// selection can also trigger a reload.
				if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
			}
			if (part instanceof LIWorkflowView) {
				if (selection.isEmpty()){
					setSelection((Boolean) getCurrentItemFromEObject());
				}
			}
		}
	}

	@Override
	public void store(String s) {
		// Writes the boolean into the quant mode feature of the affected class, keyed by
		// `commandKeys[0]`.
		store(	getAffectedEObject(), 
				Datamodel1dPackage.eINSTANCE.getRoi1dArea_QuantModeForceOrigin(),
				commandKeys[0],
				getCurrentSelecetionToStore(s));
	}
	
	/**
	 * Returns the instance of the this class.
	 */
	public static QuantModeForceOriginCheckValues getInstance() {
		return instance;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only a read-only project blocks the requested state here. If `selectionEnabled` is true,
		// the following line still disables the button.
		if (!LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(enabled);
			if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
		}
		super.setEnabled(false);
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();	
	}
	
	@Override
	protected Object getDefaultFromModel(EObject object) {
		return getQuantModeForceOrigin(object);
	}
	
	public Object getDefault() {
		return getStoredBoolean();
	}
	
	/** Composite identifications.*/
	private static final String[] commandKeys = { decode(""), decode(""), decode("") };

	/**
	 * Decodes one of the obfuscated key strings.
	 */
	private static String decode(String value) {
		// XORs each character with a key from a 5-step cycle chosen by position, then interns the
		// resulting string.
		char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 118;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

}
