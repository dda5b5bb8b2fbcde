// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;

/**
 * The projects kept in the database as a checkable table (name, type, creation date, user), newest first. The
 * composite reads them in a session of its own, closed when the composite is disposed.
 */
public class LICompositeManageProjects extends Composite {

	/** Id of the persistence utility the projects are read with. */
	public static final String PERSISTENCE_UTILITY_ID = LICompositeManageProjects.class.getName();

	private static final String PROJECT_QUERY = "from Project"; //$NON-NLS-1$
	private static final int[] DEFAULT_WIDTHS = { 250, 100, 150, 100 };

	private final CheckboxTreeViewer treeviewer;
	private final AbstractUIPlugin activator;
	private LIProjectType projectType;
	private String columnPreferencePrefix;
	private Session session;

	/**
	 * @param parent the parent
	 * @param style the style of the composite
	 * @param activator the plug-in that keeps the column widths
	 */
	public LICompositeManageProjects(Composite parent, int style, AbstractUIPlugin activator) {
		super(parent, style);
		this.activator = activator;
		setLayout(new FillLayout());
		treeviewer = new CheckboxTreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		treeviewer.getTree().setHeaderVisible(true);
		treeviewer.getTree().setLinesVisible(true);
		String[] headers = { Messages.ManageProjects_name, Messages.ManageProjects_type, Messages.ManageProjects_created,
				Messages.ManageProjects_user };
		for (int i = 0; i < headers.length; i++) {
			final int index = i;
			final TreeColumn column = new TreeColumn(treeviewer.getTree(), SWT.LEFT);
			column.setText(headers[i]);
			column.setWidth(getColumnWidth(i));
			column.addListener(SWT.Resize, event -> storeColumnWidth(index, column.getWidth()));
		}
		treeviewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return readProjects().toArray();
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				return new Object[0];
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return false;
			}
		});
		treeviewer.setLabelProvider(new ProjectLabelProvider());
		treeviewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				java.util.Date d1 = ((Project) e1).getDateCreate();
				java.util.Date d2 = ((Project) e2).getDateCreate();
				if (d1 == null || d2 == null) {
					return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
				}
				return d2.compareTo(d1);
			}
		});
		addDisposeListener(event -> closeSession());
		treeviewer.setInput(PROJECT_QUERY);
	}

	/** @return the viewer of the projects */
	public CheckboxTreeViewer getTreeviewer() {
		return treeviewer;
	}

	/** Shows only the projects of the given type (null: all) and reads them again. */
	public void setProjectType(LIProjectType projectType) {
		this.projectType = projectType;
		refresh();
	}

	/** Keeps the column widths in the plug-in's preferences under the given prefix (null: not kept). */
	public void setColumnPreferencePrefix(String prefix) {
		this.columnPreferencePrefix = prefix;
		for (int i = 0; i < treeviewer.getTree().getColumnCount(); i++) {
			treeviewer.getTree().getColumn(i).setWidth(getColumnWidth(i));
		}
	}

	/** Reads the projects again. */
	public void refresh() {
		closeSession();
		treeviewer.refresh();
	}

	private List<Project> readProjects() {
		List<Project> projects = new ArrayList<Project>();
		if (session == null || !session.isOpen()) {
			session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_UTILITY_ID)
					.createSession();
		}
		for (Object element : session.createQuery(PROJECT_QUERY).list()) {
			if (element instanceof Project && (projectType == null || projectType.getName() == null
					|| projectType.getName().equals(((Project) element).getType()))) {
				projects.add((Project) element);
			}
		}
		return projects;
	}

	private void closeSession() {
		if (session != null && session.isOpen()) {
			session.close();
		}
		session = null;
	}

	private int getColumnWidth(int index) {
		IPreferenceStore store = activator != null && columnPreferencePrefix != null ? activator.getPreferenceStore() : null;
		int width = store != null ? store.getInt(columnPreferencePrefix + index) : 0;
		return width > 0 ? width : DEFAULT_WIDTHS[index];
	}

	private void storeColumnWidth(int index, int width) {
		if (activator != null && columnPreferencePrefix != null && width > 0) {
			activator.getPreferenceStore().setValue(columnPreferencePrefix + index, width);
		}
	}

	/** Columns: name, type, creation date, user. */
	private static final class ProjectLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			Project project = (Project) element;
			String text;
			switch (columnIndex) {
			case 0:
				text = project.getName();
				break;
			case 1:
				text = project.getType();
				break;
			case 2:
				text = project.getDateCreate() != null ? DateFormat.getDateTimeInstance().format(project.getDateCreate())
						: null;
				break;
			default:
				text = project.getUserCreate();
				break;
			}
			return text != null ? text : new String();
		}
	}
}
