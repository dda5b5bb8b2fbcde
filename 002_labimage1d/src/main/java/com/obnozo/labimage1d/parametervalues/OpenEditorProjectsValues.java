/*
 * Offers the names of projects open in ImageDiagramEditor tabs as combo choices, leaving out the
 * project of the editor that LIEditorUtil reports as last. The combo starts empty and is rebuilt
 * each time selectionChanged receives an ImageDiagramEditor part. After each rebuild the selection
 * is set to an index read from the plugin preference store under the command parameter id. That
 * stored index also serves as the default and the model default. getCurrentParameterValue reports
 * the selected index, not the project name.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Combo values listing the projects of the other open image editors.
 */
public class OpenEditorProjectsValues extends LIAbstractComboValues {
	
	public OpenEditorProjectsValues() {
		
		super();
		// Stays empty until the first ImageDiagramEditor selection event calls populateProjects.
		setComboValues(new String[]{});
	}
	
	/**
	 * Fill combo box with the projects of all open image editors except the project of the last editor.
	 */
	private void populateProjects() {
		
		// Read once so the whole loop runs with a single value of the shared flag.
		boolean selectionEnabled = LaneWidthSpinnerButtonValues.selectionEnabled;
		
		IEditorReference[] er = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		ILIEditor lastEditor = LIEditorUtil.getLastEditor(); 
		
		List<String> projects = new ArrayList<String>();
		
		// with the flag set the first reference is handled before the bound is checked
		int index = 0;
		// With the flag false, checkBound starts true and this is a plain bounded loop. With the
		// flag true, the first pass reads er[0] before any length test, so an empty reference
		// array throws ArrayIndexOutOfBoundsException there.
		boolean checkBound = !selectionEnabled;
		while (!checkBound || index < er.length) {
			checkBound = true;
			IEditorReference ref = er[index];
			// getEditor(false) does not restore an editor that has not been created, and its null
			// result fails instanceof, so such tabs are skipped.
			if (ref.getEditor(false) instanceof ImageDiagramEditor) {
				// Names are added in tab order without removing duplicates, so two editors on one
				// other project list its name twice.
				if (((ImageDiagramEditor) ref.getEditor(false)).getProject().getId() != lastEditor.getProject().getId())
					projects.add(((ImageDiagramEditor) ref.getEditor(false)).getProject().getName());
			}
			index++;
		}
		
		setComboValues(projects.toArray(new String[]{}));
		// The selection comes from the stored index, not the previous combo choice, so a rebuild
		// that reorders the projects can select a different one.
		setSelection(getStoredIndex());
	}
	
	@Override
	protected void comboSelectionChanged(final Combo combo) {
	
	}
	
	@Override
	protected int getVisibleItemCount() {
	
		return 4;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
	
		return null;
	}
	
	public Integer getStoredIndex() {
	
		// getInt returns 0 when the key has no value or default, so a fresh store selects the
		// first project.
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}
	
	protected Integer readDefaultIndex(final EObject element) {
	
		return getStoredIndex();
	}
	
	@Override
	public void store(final String currentSelection) {
	
	}
	
	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		
		// Other parts leave the list as it was built for the last editor event.
		if (part instanceof ImageDiagramEditor) populateProjects();
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
	
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public Object getCurrentParameterValue() {
	
		// Returns an index into the current list; callers must look the name up in the combo
		// values.
		return getCurrentSelectionIndex();
	}
	
	@Override
	protected Object getDefaultFromModel(final EObject element) {

		return readDefaultIndex(element);
	}
	
	@Override
	public Object getDefault() {
	
		return getStoredIndex();
	}
}
