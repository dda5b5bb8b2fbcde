package com.obnozo.labimage1d.commands.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import java.util.Arrays;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Combo of the quantification fitter, bound to the quantification fitter type of a Roi1dArea;
 * enabled with the quantification feature on a writable project.
 */
public class QuantFitterComboValues extends LIAbstractComboValues {

	private static QuantFitterComboValues instance;

	public QuantFitterComboValues() {
		super();
		instance = this;
		setComboValues(FitterType.getAllFitterLiterals());
		setEnabled(true);
	}

	public static QuantFitterComboValues getInstance() {
		return instance;
	}

	public void store(String value) {
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_QuantFitterType(), getCommandParameterId(),
				getCurrentSelectionIndexToStore(value));
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if ((selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof EditPart)
				|| (part instanceof LIWorkflowView && selection.isEmpty())) {
			setSelection((Integer) getCurrentItemFromEObject());
		}
	}

	@Override
	public int getCurrentSelectionIndex() {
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
		super.setEnabled(enabled && LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7)
				&& !LIRightManager.getInstance().isProjectReadOnly());
	}

	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	protected Object getDefaultFromModel(EObject eObject) {
		return ((Roi1dArea) eObject).getQuantFitterType();
	}

	public Object getDefault() {
		return getStoredIndex();
	}
}
