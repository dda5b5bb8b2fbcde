/*
 * Mirrors ExclusiveCheckButtonValuesA: a preference-backed workflow check button that unchecks the
 * A button for the same project whenever this one is clicked. The base class creates the widgets,
 * and this class attaches the listener that enforces exclusivity. Each side finds the other only
 * through that class's static getInstance, so both objects must already be constructed before
 * either button is clicked.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage1d.Activator;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class ExclusiveCheckButtonValuesB extends LIAbstractCheckButtonValues {
	/**
	 * Overwritten whenever another instance is constructed; the A class reaches this object only
	 * through it.
	 */
	private static ExclusiveCheckButtonValuesB instance;
	
	public ExclusiveCheckButtonValuesB() {
		super();
		instance = this;
	}
	
	public static ExclusiveCheckButtonValuesB getInstance() {
		return instance;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter parameter, final long projectId, HashSet<Image> imagesForTitleImages) {
		Composite c = super.createWidgetComposite(parent, parameter, projectId, imagesForTitleImages);
				
		final Button button = getWorkflowButton(projectId);
		
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ExclusiveCheckButtonValuesA.getInstance().getWorkflowButton(projectId).getSelection()) {
					ExclusiveCheckButtonValuesA.getInstance().getWorkflowButton(projectId).setSelection(false);
				}
			}
		});
		
		return c;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		// No model class is bound to this parameter, which is why every value path ends at the
		// preference store.
		return null;
	}

	public Boolean getStoredValue() {
		// Yields false if the key holds no stored or default value.
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}	

	protected Boolean getValueFromModel(EObject object) {
		return getStoredValue();	
	}
	
	@Override
	public void store(String s) {

	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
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
	protected Object getDefaultFromModel(EObject object) {
		return getValueFromModel(object);
	}

	@Override
	public Object getDefault() {
		return getStoredValue();
	}
}
