// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.hibernate.Session;

/**
 * Wizard that prepares a metadata assignment: the first page chooses the kind of area (target) and the metadata
 * template, the second the areas, from the projects kept in the database. The database session belongs to the caller
 * and stays open while the wizard is shown.
 */
public class LIWizardMetadataInput extends Wizard {

	private static final String TEMPLATE_QUERY = "from MetadataTemplate"; //$NON-NLS-1$
	private static final String PROJECT_QUERY = "from Project"; //$NON-NLS-1$

	private final Session session;
	private final List<LITarget> targets;
	private LITarget target;
	private MetadataTemplate template;
	private boolean readOnly;
	private CheckboxTreeViewer treeViewer;
	private List<Area> checked = new ArrayList<Area>();

	/**
	 * @param session the open database session the templates and projects are read from
	 * @param targets the kinds of area to choose from
	 * @param title the window title (may be empty)
	 */
	public LIWizardMetadataInput(Session session, List<LITarget> targets, String title) {
		this.session = session;
		this.targets = targets != null ? targets : Collections.<LITarget> emptyList();
		this.target = this.targets.isEmpty() ? null : this.targets.get(0);
		setWindowTitle(title != null && !title.isEmpty() ? title : Messages.MetadataWizard_title);
		setNeedsProgressMonitor(false);
	}

	@Override
	public void addPages() {
		addPage(new TemplatePage());
		addPage(new AreaPage());
	}

	@Override
	public boolean canFinish() {
		return template != null && target != null && !getCheckedTargets().isEmpty();
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	/** @return the areas checked on the second page */
	public List<Area> getCheckedTargets() {
		if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
			checked = new ArrayList<Area>();
			for (Object element : treeViewer.getCheckedElements()) {
				if (element instanceof Area) {
					checked.add((Area) element);
				}
			}
		}
		return checked;
	}

	/** @return the chosen template */
	public MetadataTemplate getMetadataTemplate() {
		return template;
	}

	/** @return the chosen kind of area */
	public LITarget getTarget() {
		return target;
	}

	/** @return true if the metadata is only to be shown, not changed */
	public boolean isReadOnly() {
		return readOnly;
	}

	/** Checks exactly the given areas in the area tree. */
	public void refreshTreeViewer(List<Area> checkedAreas) {
		checked = new ArrayList<Area>(checkedAreas);
		if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
			treeViewer.refresh();
			treeViewer.setCheckedElements(checkedAreas.toArray());
		}
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}

	private List<?> query(String hql) {
		if (session == null || !session.isOpen()) {
			return Collections.emptyList();
		}
		return session.createQuery(hql).list();
	}

	/**
	 * Reads the templates in a session of their own, closed at once: the chosen template is handed on detached, for
	 * the caller to read it whole in a session of its own.
	 */
	private List<?> readTemplates() {
		if (session == null) {
			return Collections.emptyList();
		}
		Session own = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(LIWizardMetadataInput.class.getName())
				.createSession();
		try {
			return own.createQuery(TEMPLATE_QUERY).list();
		} finally {
			own.close();
		}
	}

	/** Page 1: target and template. */
	private final class TemplatePage extends WizardPage {
		TemplatePage() {
			super(TemplatePage.class.getName());
			setTitle(Messages.MetadataWizard_templatePage);
			setMessage(Messages.MetadataWizard_templatePageMessage);
		}

		@Override
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText(Messages.MetadataWizard_target);
			final ComboViewer targetViewer = new ComboViewer(composite, SWT.READ_ONLY);
			targetViewer.setContentProvider(ArrayContentProvider.getInstance());
			targetViewer.setLabelProvider(new LabelProvider());
			targetViewer.setInput(targets);
			if (target != null) {
				targetViewer.setSelection(new StructuredSelection(target));
			}
			targetViewer.addSelectionChangedListener(event -> {
				target = (LITarget) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (treeViewer != null) {
					treeViewer.refresh();
				}
				updateComplete();
			});
			Label templateLabel = new Label(composite, SWT.NONE);
			templateLabel.setText(Messages.MetadataWizard_template);
			templateLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			ListViewer templateViewer = new ListViewer(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
			templateViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
			templateViewer.setContentProvider(ArrayContentProvider.getInstance());
			templateViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					return element instanceof MetadataTemplate ? ((MetadataTemplate) element).getName() : super.getText(element);
				}
			});
			templateViewer.setInput(readTemplates());
			templateViewer.addSelectionChangedListener(event -> {
				template = (MetadataTemplate) ((IStructuredSelection) event.getSelection()).getFirstElement();
				updateComplete();
			});
			new Label(composite, SWT.NONE);
			final Button readOnlyButton = new Button(composite, SWT.CHECK);
			readOnlyButton.setText(Messages.MetadataWizard_readOnly);
			readOnlyButton.addListener(SWT.Selection, event -> readOnly = readOnlyButton.getSelection());
			setControl(composite);
			updateComplete();
		}

		private void updateComplete() {
			setPageComplete(template != null && target != null);
		}
	}

	/** Page 2: the areas of the chosen kind, per project. */
	private final class AreaPage extends WizardPage {
		AreaPage() {
			super(AreaPage.class.getName());
			setTitle(Messages.MetadataWizard_areaPage);
			setMessage(Messages.MetadataWizard_areaPageMessage);
		}

		@Override
		public void createControl(Composite parent) {
			treeViewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
			treeViewer.setContentProvider(new ITreeContentProvider() {
				@Override
				public Object[] getElements(Object input) {
					return query(PROJECT_QUERY).toArray();
				}

				@Override
				public Object[] getChildren(Object parentElement) {
					if (parentElement instanceof Project) {
						return LIHelperMetadataAreas.collect(((Project) parentElement).getAreas(), target).toArray();
					}
					return new Object[0];
				}

				@Override
				public Object getParent(Object element) {
					return null;
				}

				@Override
				public boolean hasChildren(Object element) {
					return element instanceof Project;
				}
			});
			treeViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof Project) {
						return ((Project) element).getName();
					}
					if (element instanceof Area) {
						return ((Area) element).getName();
					}
					return super.getText(element);
				}
			});
			treeViewer.addCheckStateListener(event -> {
				if (event.getElement() instanceof Project) {
					treeViewer.setSubtreeChecked(event.getElement(), event.getChecked());
					treeViewer.setChecked(event.getElement(), false);
				}
				getContainer().updateButtons();
			});
			treeViewer.setInput(session);
			treeViewer.setCheckedElements(checked.toArray());
			setControl(treeViewer.getControl());
		}
	}
}
