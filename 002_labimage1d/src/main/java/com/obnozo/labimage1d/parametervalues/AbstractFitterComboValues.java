/*
 * Offers every fitter type literal in a combo bound to the Roi1dArea fitter type attribute that a
 * subclass names, together with its reader and licensed feature. The chosen index comes from the
 * live combo text when it is a listed value, else from the module preference store under the
 * command parameter id, and store writes that index to the attribute.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Roi1dArea;

import java.util.Arrays;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Combo of a fitter (one of all fitter types), bound to a fitter type of a Roi1dArea; enabled with its
 * feature on a writable project.
 */
public abstract class AbstractFitterComboValues extends LIAbstractComboValues {

	/**
	 * This setEnabled call reaches the override below, which calls the abstract getFeature before
	 * the subclass constructor body runs, so getFeature must not rely on subclass fields.
	 */
	protected AbstractFitterComboValues() {
		super();
		setComboValues(FitterType.getAllFitterLiterals());
		setEnabled(true);
	}

	/** @return the fitter type attribute of Roi1dArea the combo is bound to */
	protected abstract EAttribute getFitterTypeAttribute();

	/** @return the fitter type the Roi1dArea holds */
	protected abstract int getFitterType(Roi1dArea roi);

	/** @return the licensed feature that enables the combo */
	protected abstract int getFeature();

	public void store(String value) {
		store(getAffectedEObject(), getFitterTypeAttribute(), getCommandParameterId(), getCurrentSelectionIndexToStore(value));
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if ((selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart)
				|| (part instanceof LIWorkflowView && selection.isEmpty())) {
			setSelection((Integer) getCurrentItemFromEObject());
		}
	}

	@Override
	public int getCurrentSelectionIndex() {
		// Example: with values {"A", "B"} and combo text "B" the index is 1; with a missing or
		// disposed combo, or text not in the list, the stored preference is used, which
		// IPreferenceStore.getInt gives as 0 when unset.
		if (getWorkflowCombo() != null && !getWorkflowCombo().isDisposed()) {
			int index = Arrays.asList(getComboValues()).indexOf(getWorkflowCombo().getText());
			if (index != -1) {
				return index;
			}
		}
		return getStoredIndex();
	}

	public Integer getStoredIndex() {
		return getModuleStore().getInt(getCommandParameterId());
	}

	protected void comboSelectionChanged(Combo workflowCombo) {
	}

	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The combo is enabled only if the caller asks for it, the feature is licensed and the
		// project is writable.
		super.setEnabled(enabled && LICMManager.getInstance().isFeatureLicensed(100827L, 340L, getFeature())
				&& !LIRightManager.getInstance().isProjectReadOnly());
	}

	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	protected Object getDefaultFromModel(EObject eObject) {
		return getFitterType((Roi1dArea) eObject);
	}

	public Object getDefault() {
		return getStoredIndex();
	}
}
