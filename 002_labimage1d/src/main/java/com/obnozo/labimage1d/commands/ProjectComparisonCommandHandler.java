/*
 * Opens the 1D project comparison: the user picks projects in a selection dialog, and the checked
 * ones are then loaded into the comparison dialog. When the command comes from an SWT event, the
 * IDs of projects open in image diagram editors are gathered first, and the user is offered a save
 * for each unsaved editor. Those IDs pre-check matching items in the selection tree. The OK button
 * stays enabled only while at least one 1D project is checked. On OK, the checked Project objects
 * go into the comparison dialog's registry, which is sorted before the dialog opens. On macOS the
 * command only shows an information message.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LICompositeManageProjects;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProjectComparisonCommandHandler extends LIAbstractCommandHandlerRM {

	@Override
	protected boolean isLicensed() {
		// The numeric arguments are passed to the license manager unchanged.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 30);
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {		
		if (LIHelperPlatform.isOperatingSystemMac()) {
			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CommandHandler1dOpenDialogProjectComparison_2, Messages.CommandHandler1dOpenDialogProjectComparison_3);
			return null;
		}
		// Stays an empty array when the trigger is not an SWT Event, so nothing is pre-checked and
		// OK starts disabled.
		Object[] allProjects = new Long[0];
		if(event.getTrigger() instanceof Event){				
			List<Long> projectIds = new ArrayList<Long>();
			for(IEditorReference editorRef : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()){
				if((editorRef.getEditor(false) instanceof ImageDiagramEditor)){
					ImageDiagramEditor imageDiagramEditor = (ImageDiagramEditor)editorRef.getEditor(false);
					if (imageDiagramEditor != null) {
						projectIds.add(imageDiagramEditor.getProject().getId());
						if (imageDiagramEditor.isDirty()) {
							// Each dirty editor gets its own question. Declining leaves it
							// unsaved, but its project ID is still collected.
							if(MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CommandHandler1dOpenDialogProjectComparison_4, Messages.CommandHandler1dOpenDialogProjectComparison_5)){
								// A null progress monitor is passed, so the save reports no
								// progress.
								imageDiagramEditor.doSave(null);
							}
						}
					}
				}
			}
			allProjects = projectIds.toArray();
		}
		ProjectSelectionDialog d = new ProjectSelectionDialog(LIHelperPlatform.getDisplay().getActiveShell(), allProjects);
		
		if (d.open() == Window.OK) {
			// These are the elements checked at the moment close() ran, which may include
			// non-project tree items. The loop below keeps only Project instances.
			Object[] projects = d.getCheckedProjects();
			
			// The comparison dialog is created before the registry is filled through
			// getInstance(), and opened only after sortProjects().
			LIDialog1dProjectComparison dialog1dProjectComparison = new LIDialog1dProjectComparison(LIHelperPlatform.getDisplay().getActiveShell());
			for (Object p : projects) {
				if (p instanceof Project)
					LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().add((Project) p);
			}
			LIDialog1dProjectComparison.getInstance().getRegistry().sortProjects();
			dialog1dProjectComparison.open();
		}
		return null;
	}
	
	/**
	 * Its projects array holds Long IDs used to pre-check the tree. The checked elements are
	 * captured in close() for the caller to read after open() returns.
	 */
	class ProjectSelectionDialog extends LIAbstractTitleAreaDialogSaveBounds {
		private LICompositeManageProjects projectsComposite;
		private Object[] checkedElements = null;
		private final Object[] projects;
		private Button okButton;
		
		protected AbstractUIPlugin getActivator() {
			return Activator.getDefault();
		}
		
		protected ProjectSelectionDialog(Shell shell, Object[] projects) {
			super(shell);
			this.projects = projects;
		}
		
		@Override
		protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
			Button ret = super.createButton(parent, id, label, defaultButton);
			// Keeps the OK button so the selection listener can enable or disable it later.
			if(id == IDialogConstants.OK_ID){
				okButton = ret;
				if(projects.length == 0){
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
				}
			}
			return ret;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.CommandHandler1dOpenDialogProjectComparison_1);
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			setTitle(Messages.CommandHandler1dOpenDialogProjectComparison_1);
			// The second and first entries of dialogStrings choose the project type and the icon.
			setTitleImage(LIProjectTypeRegistry.getInstance().getTypeByName(dialogStrings[1]).getAppIcon(dialogStrings[0]));
			setMessage(Messages.CommandHandler1dOpenDialogProjectComparison_0);
			projectsComposite = new LICompositeManageProjects(parent, SWT.NONE, Activator.getDefault());
			projectsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			if (projects.length > 0) {
				for (TreeItem item : projectsComposite.getTreeviewer().getTree().getItems()) {
					if (item.getData() instanceof Project) {
						for (Object id : projects) {
							// Compares by long value, so each ID in projects must be a Long or the
							// cast fails.
							if (((Project)item.getData()).getId() == ((Long)id).longValue())
								item.setChecked(true);
						}
					}
				}
			}
			
			projectsComposite.getTreeviewer().addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					boolean state = false;
					for (Object o : projectsComposite.getTreeviewer().getCheckedElements()) {
						if (o instanceof Project1D) {
							state = true;
							break;
						}
					}
					okButton.setEnabled(state);
				}
			});
			return projectsComposite;
		}
		
		@Override
		public boolean close() {
			// The checked elements are read before dispose(), because the tree cannot be queried
			// once the composite is disposed. getCheckedProjects() returns null if close() never
			// ran.
			checkedElements = projectsComposite.getTreeviewer().getCheckedElements();
			projectsComposite.dispose();
			return super.close();
		}
		
		public Object[] getCheckedProjects(){	
			return checkedElements;
		}
		protected String getDialogBoundsKey() {
			return dialogStrings[2];
		}
	}
	
	// The dialog's strings are kept XOR-encoded and decoded once when the class is loaded.
	private static final String[] dialogStrings = { decodeString(""), decodeString(""), decodeString("") };

	/**
	 * Uses the same position-modulo-5 XOR loop as the image key in AreaMetadataDialog, but with
	 * its own five key values. For example, position 3 uses 59.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
