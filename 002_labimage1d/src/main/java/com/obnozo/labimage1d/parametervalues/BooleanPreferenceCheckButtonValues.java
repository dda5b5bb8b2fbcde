/*
 * Check-button values backed only by the plugin preference store under the command parameter id.
 * Model and default both resolve to that preference, there is no model type (getAffectedEObject
 * returns null), and store and selectionChanged do nothing, so the preference is read but never
 * written here.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage1d.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * <p>Default class to set parameters values to check buttons.</p>
 */
public class BooleanPreferenceCheckButtonValues extends LIAbstractCheckButtonValues {

	public Boolean getStoredValue() {
		// JFace returns false when neither a value nor a default exists for the key.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}

	protected Boolean getValueFromModel(EObject source) {
		return getStoredValue();
	}

	@Override
	public void store(String currentSelectedItem) {
		//nothing to do
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		//nothing to do
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Object getCurrentParameterValue() {
		return getCurrentSelection();
	}
	
	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		return getValueFromModel(eObject);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}
}
