/*
 * Holds the lane search spinner, whose value is written only by LaneWidthSpinnerValues and is
 * never stored to or reloaded from the model. Both store and selectionChanged do nothing. The
 * model default ignores the object and returns the fixed 10.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Roi1dArea;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class LaneSearchSpinnerValues extends LIAbstractSpinnerValues {

	/**
	 * Holds the last constructed object. LaneWidthSpinnerValues reaches this spinner through
	 * getInstance on every change.
	 */
	private static LaneSearchSpinnerValues instance = null;
	
	public LaneSearchSpinnerValues(){
		instance = this;
	}
	
	public static LaneSearchSpinnerValues getInstance(){
		return instance;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long id,
			HashSet<Image> imageSet) {
		
		Composite composite = super.createWidgetComposite(parent, parameter, id, imageSet);
		// The maximum is applied after the superclass has built the spinner, capping its values at
		// 1000.
		setMax(1000);
		
		return composite;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}

	public Object getDefault() {
		return 10;
	}

	@Override
	protected Object getDefaultFromModel(EObject eobject) {
		return getDefault();
	}

	public void store(String value) {
		// the LaneWidth affects LaneSearch and not vice versa
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
