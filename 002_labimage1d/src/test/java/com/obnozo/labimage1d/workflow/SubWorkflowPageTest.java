package com.obnozo.labimage1d.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The editor's workflow page; opening a step selects the detailed step last chosen for it (switched on in
 * the workflow preferences) and makes it the active workflow context. (The fallback to the first switched-on child
 * looks the workflow menu up by blanked element names, so it is not tested.)
 */
public class SubWorkflowPageTest {

	@Test
	public void openingAStepSelectsItsChosenDetailedStep() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		Shell shell = new Shell();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Made-up ids, so no real step's preferences are changed; finally resets both to their
		// defaults.
		String step = "test.step";
		String detail = "test.step.detail";
		try {
			SubWorkflowPage page = (SubWorkflowPage) editor.getAdapter(LIWorkflowView.class);
			page.createControl(shell);
			assertTrue(page.getControl() instanceof SashForm);

			// Records detail as the detailed step last chosen for the step.
			store.setValue(WorkflowPreferencePage.getElementKey(step), detail);
			// Switches the detailed step on in the workflow preferences.
			store.setValue(WorkflowPreferencePage.getKey(detail), true);
			page.subWorkflowExpanded(step);
			assertEquals(detail, page.getSelectedDetailedWorkflow());
			assertTrue(LIWorkflowSelectionState.getInstance().isActivated(detail));
		} finally {
			store.setToDefault(WorkflowPreferencePage.getElementKey(step));
			store.setToDefault(WorkflowPreferencePage.getKey(detail));
			// Leaves no activated workflow context to later tests.
			LIWorkflowSelectionState.getInstance().deactivateAll();
			shell.dispose();
			GelProjects.spin();
			GelProjects.close(editor);
		}
	}
}
