/*
 * Fills a combo with the file types from row 1 of LIExportImagePlus.fileTypes for an image export
 * parameter. The constructor sets the entries once and saves the instance for getInstance. The
 * default index is 0, the model default delegates to getDefault, and the selection and store hooks
 * do nothing.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage1d.Activator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ImagePlusExportTypeValues extends LIAbstractComboValues {

	private static ImagePlusExportTypeValues instance = null;
	
	public ImagePlusExportTypeValues() {
		
		super();		
		instance = this;
		// Runs after super() so the parent part is set up before the values are assigned.
		setComboValues(getFileTypes());
	}
	
	private String[] getFileTypes() {
		
		// file types of the second entry of the image export table
		String[] fileTypes = LIExportImagePlus.fileTypes[1];
		
		return fileTypes;
	}
	
	@Override
	protected void comboSelectionChanged(final Combo combo) {
	
	}

	@Override
	protected int getVisibleItemCount() {
	
		return 3;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
	
		return null;
	}

	@Override
	public Object getDefault() {
	
		return 0;
	}

	@Override
	protected Object getDefaultFromModel(final EObject object) {
	
		// Delegates to getDefault, so every element yields index 0 and this changes whenever
		// getDefault changes.
		return getDefault();
	}

	@Override
	public void store(final String currentSelection) {
	
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		// nothing to change
	}

	public static ImagePlusExportTypeValues getInstance() {
	
		// Shared by all callers; null until one instance exists, then the latest one.
		return instance;
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
	
		return Activator.getDefault().getPreferenceStore();
	}
}
