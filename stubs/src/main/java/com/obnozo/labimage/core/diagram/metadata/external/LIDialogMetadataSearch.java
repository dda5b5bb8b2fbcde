// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Session;

/**
 * Searches the metadata of the areas of all projects kept in the database: every metadata entry whose field name or
 * value contains the search text (ignoring case) is a row of the result table. The add-ons registered under
 * {@link #ADDON_EXTENSION_POINT} get a button each and work on the areas of the selected rows.
 */
public class LIDialogMetadataSearch extends Dialog {

	/** Extension point of the search add-ons (element attribute "class": an {@link ILIMetadataSearchAddon}). */
	public static final String ADDON_EXTENSION_POINT = "com.obnozo.labimage.core.diagram.metadata.searchAddon"; //$NON-NLS-1$
	/** Id of the persistence utility the dialog reads with. */
	public static final String PERSISTENCE_UTILITY_ID = LIDialogMetadataSearch.class.getName();

	private static final String[] PROPERTIES = { "project", "area", "field", "value" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final String PROJECT_QUERY = "from Project"; //$NON-NLS-1$

	private final List<Row> rows = new ArrayList<Row>();
	private Text filter;
	private NatTable table;
	private DefaultGridLayer gridLayer;
	private Session session;

	public LIDialogMetadataSearch(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.MetadataSearch_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(3, false));
		new Label(area, SWT.NONE).setText(Messages.MetadataSearch_filter);
		filter = new Text(area, SWT.BORDER | SWT.SEARCH);
		filter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button search = new Button(area, SWT.PUSH);
		search.setText(Messages.MetadataSearch_search);
		search.addListener(SWT.Selection, event -> search());
		filter.addListener(SWT.DefaultSelection, event -> search());

		Map<String, String> labels = new HashMap<String, String>();
		labels.put(PROPERTIES[0], Messages.MetadataSearch_project);
		labels.put(PROPERTIES[1], Messages.MetadataSearch_area);
		labels.put(PROPERTIES[2], Messages.MetadataSearch_field);
		labels.put(PROPERTIES[3], Messages.MetadataSearch_value);
		gridLayer = new DefaultGridLayer(rows, PROPERTIES, labels);
		table = new NatTable(area, gridLayer);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.horizontalSpan = 3;
		tableData.heightHint = 300;
		tableData.widthHint = 600;
		table.setLayoutData(tableData);

		Composite addons = new Composite(area, SWT.NONE);
		addons.setLayout(new GridLayout(0, false));
		GridData addonData = new GridData(GridData.FILL_HORIZONTAL);
		addonData.horizontalSpan = 3;
		addons.setLayoutData(addonData);
		for (final ILIMetadataSearchAddon addon : loadAddons()) {
			((GridLayout) addons.getLayout()).numColumns++;
			Button button = new Button(addons, SWT.PUSH);
			button.setText(addon.getButtonText());
			button.setEnabled(addon.isLicensed());
			button.addListener(SWT.Selection, event -> addon.start(table, getSelectedAreas()));
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	public boolean close() {
		if (session != null && session.isOpen()) {
			session.close();
		}
		session = null;
		return super.close();
	}

	/** Reads all projects and keeps the metadata entries that match the filter. */
	private void search() {
		String text = filter.getText().trim().toLowerCase(Locale.ROOT);
		if (session == null || !session.isOpen()) {
			session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_UTILITY_ID)
					.createSession();
		}
		session.clear();
		rows.clear();
		for (Object element : session.createQuery(PROJECT_QUERY).list()) {
			if (element instanceof Project) {
				collect((Project) element, ((Project) element).getAreas(), text);
			}
		}
		table.refresh();
	}

	private void collect(Project project, List<? extends Area> areas, String text) {
		for (Area a : areas) {
			for (Metadata metadata : a.getMetadataset()) {
				String field = metadata.getField() != null ? metadata.getField().getName() : new String();
				String value = LIHelperMetadataAreas.toText(metadata.getValue());
				if (text.isEmpty() || field.toLowerCase(Locale.ROOT).contains(text)
						|| value.toLowerCase(Locale.ROOT).contains(text)) {
					rows.add(new Row(project, a, field, value));
				}
			}
			collect(project, a.getChildren(), text);
		}
	}

	/** @return the areas of the selected rows, or of all rows when none is selected */
	private List<Area> getSelectedAreas() {
		Set<Area> areas = new LinkedHashSet<Area>();
		SelectionLayer selection = gridLayer.getBodyLayer().getSelectionLayer();
		for (Range range : selection.getSelectedRowPositions()) {
			for (int position = range.start; position < range.end; position++) {
				int index = selection.getRowIndexByPosition(position);
				if (index >= 0 && index < rows.size()) {
					areas.add(rows.get(index).area);
				}
			}
		}
		if (areas.isEmpty()) {
			for (Row row : rows) {
				areas.add(row.area);
			}
		}
		return new ArrayList<Area>(areas);
	}

	private static List<ILIMetadataSearchAddon> loadAddons() {
		List<ILIMetadataSearchAddon> addons = new ArrayList<ILIMetadataSearchAddon>();
		if (Platform.getExtensionRegistry() == null) {
			return addons;
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(ADDON_EXTENSION_POINT)) {
			try {
				Object addon = element.createExecutableExtension("class"); //$NON-NLS-1$
				if (addon instanceof ILIMetadataSearchAddon) {
					addons.add((ILIMetadataSearchAddon) addon);
				}
			} catch (CoreException e) {
				// an add-on that cannot be created gets no button
			}
		}
		return addons;
	}

	/** One result row; its getters are read by the table's property accessor. */
	public static final class Row {
		private final Project projectElement;
		private final Area area;
		private final String field;
		private final String value;

		Row(Project project, Area area, String field, String value) {
			this.projectElement = project;
			this.area = area;
			this.field = field;
			this.value = value;
		}

		public String getProject() {
			return projectElement.getName();
		}

		public String getArea() {
			return area.getName();
		}

		public String getField() {
			return field;
		}

		public String getValue() {
			return value;
		}
	}
}
