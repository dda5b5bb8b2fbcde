/*
 * Provides a workflow check button bound to the `NormuseBGRed` boolean of `Roi1dArea` objects. On
 * selection changes in the matching perspective it reloads the check state from the current item.
 * `store` writes the selection into the model feature under the first command key. Defaults come
 * from the model flag or from the module preference store. Unlike the norm value field, index 1 of
 * the keys is the perspective id and index 2 the selection-state key.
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

/**
 * This class implements the button Values for the workflow.
 */
public class NormuseBGRedCheckValues extends LIAbstractCheckButtonValues {

	/** The instance variable */
	private static NormuseBGRedCheckValues instance;
	
	/**
	 * The Constructor.
	 */
	public NormuseBGRedCheckValues() {
		// The superclass constructor runs implicitly. The static field then records this object as
		// the one `getInstance` returns.
		instance = this;
	}
	
	/**
	 * Returns the value stored in the module preferences.
	 */
	public Boolean getStoredBoolean() {
		// Reads the boolean keyed by the command parameter id; the JFace store yields false when
		// the key is unset.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}
	
	/**
	 * Gets the normuse BG red flag of the given ROI area.
	 */
	protected Boolean getNormuseBGRed(EObject obj) {
		 // The cast requires a `Roi1dArea`, and the model flag is boxed into a `Boolean`.
		 return ((Roi1dArea)obj).isNormuseBGRed();
	}
	
	@Override
	public void store(String s) {
		store(	getAffectedEObject(), 
				Datamodel1dPackage.eINSTANCE.getRoi1dArea_NormuseBGRed(),
				commandKeys[0],
				getCurrentSelecetionToStore(s));
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// The perspective id here is the second key, unlike `NormValueTextValues`, which compares
		// against the third.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(commandKeys[1])){
			if(LIWorkflowSelectionState.getInstance().isActivated(commandKeys[2])){
				if(!(selection instanceof StructuredSelection) || !(((StructuredSelection)selection).getFirstElement() instanceof EditPart)){
					return;
				}
				// The cast assumes the current item is a `Boolean`; any other type throws
				// `ClassCastException`.
				setSelection((Boolean) getCurrentItemFromEObject());
				if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
			}
			if (part instanceof LIWorkflowView) {
				if (selection.isEmpty()){
					setSelection((Boolean) getCurrentItemFromEObject());
				}
			}
		}
		
	}
	
	/**
	 * Returns the instance of the this class.
	 */
	public static NormuseBGRedCheckValues getInstance() {
		return instance;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The requested state is used only when licensed and writable. If `selectionEnabled` is
		// true, the next `setEnabled(false)` overrides it.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8) 
				&& !LIRightManager.getInstance().isProjectReadOnly()){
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
		return getNormuseBGRed(object);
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
		char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 79;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
}
