/*
 * Offers a fixed list of three localized image export type labels as a workflow combo parameter.
 * The constructor fills the combo once and records itself in a static field that getInstance
 * returns. Preferences are read from this plugin's store. The selection, store and model hooks do
 * nothing, and the default is always index 0.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ExportImageTypeValues extends LIAbstractComboValues {

	private static ExportImageTypeValues instance = null;
	
	public ExportImageTypeValues() {
		
		super();
		
		instance = this;
		
		// The order of the labels fixes each one's index, so index 0 is the first message entry,
		// which is the one getDefault selects.
		setComboValues(getTypeLabels());
	}
	
	private String[] getTypeLabels() {
		
		// get all possible label types of image export
		String[] typeLabels = new String[]{
								Messages.ComboValues1dExportImageType_0,
								Messages.ComboValues1dExportImageType_1,
								Messages.ComboValues1dExportImageType_2
								};
		return typeLabels;
	}
	
	@Override
	protected void comboSelectionChanged(final Combo combo) {
	
	}

	@Override
	protected int getVisibleItemCount() {
	
		// Three rows, one for each label, so the drop-down can show the whole list at once.
		return 3;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
	
		return null;
	}

	@Override
	public Object getDefault() {
	
		// The default is a combo index, the first label, returned as a boxed Integer rather than
		// label text.
		return 0;
	}

	@Override
	protected Object getDefaultFromModel(final EObject object) {
	
		// Ignores the model object, so every element gets index 0.
		return getDefault();
	}

	@Override
	public void store(final String currentSelection) {
	
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		// nothing to change
	}

	public static ExportImageTypeValues getInstance() {
	
		// Returns null until a constructor has run; after several constructions it returns the
		// most recent one.
		return instance;
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
	
		return Activator.getDefault().getPreferenceStore();
	}
}
