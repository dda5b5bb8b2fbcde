// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;

import java.text.DecimalFormat;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Tabbed-property section that shows the children of the selected edit part as a table.
 * <p>
 * Subclasses name the columns ({@link #initColumns()}, {@link #getColumnHeader(String)}), give the content and label
 * providers and the sorter, and say which columns are visible and how wide they are. The section keeps the column order
 * (under {@link #getColumnOrderStoreKey()}) and the widths the user sets; a click on a header sorts by that column.
 */
public abstract class LIAbstractLabImageTablePropertySection extends AbstractPropertySection {

	private static final String ORDER_SEPARATOR = ","; //$NON-NLS-1$

	private TableViewer viewer;
	private Composite composite;
	private String[] columns;

	/** @return the column ids, in their default order */
	protected abstract String[] initColumns();

	/** @return the header text of a column */
	protected abstract String getColumnHeader(String column);

	/** @return the label provider of the rows */
	protected abstract ITableLabelProvider getLabelProvider();

	/** @return the preference store keeping the column order */
	protected abstract IPreferenceStore getPreferenceStore();

	/** @return the preference key of the column order */
	protected abstract String getColumnOrderStoreKey();

	/** @return the content provider; by default the children of the input edit part */
	protected IStructuredContentProvider getContentProvider() {
		return new ArrayContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof EditPart) {
					return ((EditPart) inputElement).getChildren().toArray();
				}
				return super.getElements(inputElement);
			}
		};
	}

	/** @return the sorter of the table, or null */
	protected TableSorter getTableSorter() {
		return null;
	}

	/** @return whether a column is shown */
	protected boolean isVisible(String column) {
		return true;
	}

	/** @return the stored width of a column, or a value below 1 to fit the column to its content */
	protected int getColumnWidth(String column) {
		return -1;
	}

	/** Stores the width the user gave a column. */
	protected void setColumnWidth(String column, int width) {
	}

	/** @return the editing support of a column, or null if it is read-only */
	protected EditingSupport getEditingSupport(String column, TableViewer tableViewer) {
		return null;
	}

	/** @return the id of the preference page of the table, or null */
	public String getPreferencePageId() {
		return null;
	}

	/**
	 * @return the edit part whose rows the table shows, for the selection of the part
	 */
	protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection) {
		Object first = selection != null ? selection.getFirstElement() : null;
		return first instanceof EditPart ? (EditPart) first : null;
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		composite = getWidgetFactory().createComposite(parent);
		composite.setLayout(new GridLayout(1, false));
		TableViewer tableViewer = new TableViewer(composite,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		setViewer(tableViewer);
		TableSorter sorter = getTableSorter();
		if (sorter != null) {
			tableViewer.setSorter(sorter);
		}
		createColumns(tableViewer);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setContentProvider(getContentProvider());
		tableViewer.setLabelProvider(getLabelProvider());
		table.setColumnOrder(getInitialColumnOrder());
	}

	/**
	 * Creates the columns of the given viewer: header, width, visibility, editing support, sorting by a click on the
	 * header and keeping width and order when the user changes them.
	 */
	protected void createColumns(final TableViewer tableViewer) {
		columns = initColumns();
		for (final String column : columns) {
			TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
			final TableColumn tableColumn = viewerColumn.getColumn();
			tableColumn.setText(nonNull(getColumnHeader(column)));
			tableColumn.setMoveable(true);
			EditingSupport editingSupport = getEditingSupport(column, tableViewer);
			if (editingSupport != null) {
				viewerColumn.setEditingSupport(editingSupport);
			}
			if (isVisible(column)) {
				int width = getColumnWidth(column);
				if (width > 0) {
					tableColumn.setWidth(width);
				} else {
					tableColumn.pack();
				}
				tableColumn.setResizable(true);
			} else {
				tableColumn.setWidth(0);
				tableColumn.setResizable(false);
			}
			tableColumn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (tableViewer.getSorter() instanceof TableSorter) {
						((TableSorter) tableViewer.getSorter()).setColumn(column);
						tableViewer.getTable().setSortColumn(tableColumn);
						tableViewer.getTable().setSortDirection(
								((TableSorter) tableViewer.getSorter()).getDirection() == TableSorter.DESCENDING
										? SWT.DOWN : SWT.UP);
						tableViewer.refresh();
					}
				}
			});
			tableColumn.addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e) {
					if (isVisible(column) && tableColumn.getWidth() > 0) {
						setColumnWidth(column, tableColumn.getWidth());
					}
				}

				@Override
				public void controlMoved(ControlEvent e) {
					storeColumnOrder(tableViewer.getTable());
				}
			});
		}
	}

	/** @return the column order stored under {@link #getColumnOrderStoreKey()}, or the default order */
	protected int[] getInitialColumnOrder() {
		int count = columns != null ? columns.length : initColumns().length;
		int[] order = new int[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
		}
		IPreferenceStore store = getPreferenceStore();
		String key = getColumnOrderStoreKey();
		if (store == null || key == null || key.isEmpty()) {
			return order;
		}
		String stored = store.getString(key);
		if (stored == null || stored.isEmpty()) {
			return order;
		}
		String[] parts = stored.split(ORDER_SEPARATOR);
		if (parts.length != count) {
			return order;
		}
		int[] result = new int[count];
		boolean[] seen = new boolean[count];
		try {
			for (int i = 0; i < count; i++) {
				result[i] = Integer.parseInt(parts[i].trim());
				if (result[i] < 0 || result[i] >= count || seen[result[i]]) {
					return order;
				}
				seen[result[i]] = true;
			}
		} catch (NumberFormatException e) {
			return order;
		}
		return result;
	}

	private void storeColumnOrder(Table table) {
		IPreferenceStore store = getPreferenceStore();
		String key = getColumnOrderStoreKey();
		if (store == null || key == null || key.isEmpty() || table.isDisposed()) {
			return;
		}
		StringBuilder value = new StringBuilder();
		for (int index : table.getColumnOrder()) {
			if (value.length() > 0) {
				value.append(ORDER_SEPARATOR);
			}
			value.append(index);
		}
		store.setValue(key, value.toString());
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		EditPart editPart = getEditPart(part,
				selection instanceof IStructuredSelection ? (IStructuredSelection) selection : null);
		if (editPart != null) {
			viewer.setInput(editPart);
		}
	}

	@Override
	public void refresh() {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		viewer.refresh();
		if (columns != null) {
			TableColumn[] tableColumns = viewer.getTable().getColumns();
			for (int i = 0; i < tableColumns.length && i < columns.length; i++) {
				tableColumns[i].setText(nonNull(getColumnHeader(columns[i])));
				if (!isVisible(columns[i])) {
					tableColumns[i].setWidth(0);
					tableColumns[i].setResizable(false);
				} else if (tableColumns[i].getWidth() == 0) {
					int width = getColumnWidth(columns[i]);
					tableColumns[i].setResizable(true);
					if (width > 0) {
						tableColumns[i].setWidth(width);
					} else {
						tableColumns[i].pack();
					}
				}
			}
		}
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}

	/** @return the table viewer of the section */
	public TableViewer getViewer() {
		return viewer;
	}

	/** @param viewer the table viewer the section works on */
	public void setViewer(TableViewer viewer) {
		this.viewer = viewer;
	}

	/** @return the format of decimal values in the table (the platform's decimal format) */
	protected DecimalFormat getDecimalFormat() {
		return LIHelperPlatform.getDecimalFormat();
	}

	/** @return the format of whole numbers in the table (the platform's integer format) */
	protected DecimalFormat getIntegerFormat() {
		return LIHelperPlatform.getIntegerFormat();
	}

	/**
	 * Writes the GLP entry of an export of the table before the export is done.
	 *
	 * @return true if the export may go on
	 */
	protected boolean triggerGlpCacheFlush(LILog log, int msgId, String elementType, String elementName, String action,
			String[] parameters) {
		if (log != null) {
			log.glpAction(msgId, elementType, elementName, action, parameters);
		}
		return true;
	}

	private static String nonNull(String text) {
		return text != null ? text : new String();
	}
}
