/*
 * Provides a boolean check-button parameter whose default is always false and whose module
 * preferences come from the plugin's preference store. It is bound to no model type, so its
 * model-based default falls back to the same false value. A static field keeps the most recently
 * built object for lookup.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage1d.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class BooleanCheckButtonValues.
 */
public class BooleanCheckButtonValues extends LIAbstractCheckButtonValues {

	/** The instance. */
	private static BooleanCheckButtonValues instance;

	/**
	 * Instantiates a new boolean check button values.
	 */
	public BooleanCheckButtonValues() {
		// Every construction overwrites the static field, so getInstance returns the latest
		// object, or null before any is created.
		instance = this;
	}
	
	/**
	 * Gets the single instance of BooleanCheckButtonValues.
	 *
	 * @return single instance of BooleanCheckButtonValues
	 */
	public static BooleanCheckButtonValues getInstance() {
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}
	
    @Override
    protected IPreferenceStore getModuleStore() {
    	return Activator.getDefault().getPreferenceStore();
    }

	@Override
	protected Object getDefaultFromModel(EObject eObject) {
		// Ignores the given model element and delegates to getDefault, so the result is always
		// false.
		return getDefault();
	}

	@Override
	public void store(String currentProjectId) {
		
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	@Override
	public Object getDefault() {
		return false;
	}
}
