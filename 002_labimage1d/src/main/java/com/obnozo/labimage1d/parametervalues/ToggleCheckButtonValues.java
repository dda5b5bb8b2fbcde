/*
 * Supplies a check button whose default is a boolean preference stored under its command parameter
 * id. It does not react to workbench selections, store writes nothing, and getAffectedEObject
 * returns null. The current parameter value is read from the button itself.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage1d.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleCheckButtonValues extends LIAbstractCheckButtonValues
{

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{		
		
	}

	protected Boolean getModelValue(EObject eObject)
	{
		// eObject is ignored, and the preference is returned instead.
		return getStoredValue();
	}

	@Override
	protected IPreferenceStore getModuleStore()
	{
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public Class<? extends EObject> getAffectedEObject()
	{
		return null;
	}

	public Boolean getStoredValue()
	{
		// A missing key gives false.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());		
	}

	@Override
	public void store(String value)
	{
	}

	@Override
	public Object getCurrentParameterValue()
	{
		// The live selection is reported, not the stored default.
		return getCurrentSelection();
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject)
	{
		return getModelValue(eObject);
	}

	@Override
	public Object getDefault()
	{
		return getStoredValue();
	}

}
