/*
 * Builds the JFace table that shows project comparison rows, with one viewer column for each
 * column definition from getColumns() that is visible or always visible. Each column's label
 * provider draws its own cells. When a plugin preference flag is set, it tints the cell with the
 * color of the project that contains the row element, then writes the text produced by the
 * matching column definition. A column's width is written back to that column's preference store
 * whenever the column is resized. getViewer returns null until createColumnViewer has run.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

import datamodel1d.Project1D;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class ComparisonColumnTable extends LIAbstractProjectComparisonTable {
	private TableViewer tableViewer;

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable#createColumnViewer(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public ColumnViewer createColumnViewer(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		
		// i counts only the columns actually created, so it matches each cell's position in the
		// table: with A visible, B hidden and C visible, C gets index 1.
		int i = 0;
		for (final IProjectComparisonColumn column : getColumns()) {
			if(column.isVisible() || column.isAlwaysVisible()){
				TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
				col.setLabelProvider(new ColumnLabelProvider2(i++,column.getId()));
				col.getColumn().setText(column.getShortName());
				col.getColumn().setWidth(column.getWidth());
				col.getColumn().setAlignment(SWT.RIGHT);
				// Stores the current width under the column id each time the column is resized, so
				// the width can be restored from that preference store later.
				col.getColumn().addControlListener(new ControlAdapter() {
					public void controlResized(ControlEvent e) {
						IPreferenceStore store = column.getPreferenceStore();
						store.setValue(column.getId(),col.getColumn().getWidth());
						super.controlResized(e);
					}
				});
			}
		}
		tableViewer.setContentProvider(new ListContentProvider());

		return tableViewer;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable#getViewer()
	 */
	@Override
	public ColumnViewer getViewer() {
		return tableViewer;
	}

	// reverses the XOR masking applied to string literals
	private static String decodeString(String encoded) {
		// Each character is XORed with one of five masks chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 106;
				break;
			case 1:
				mask = 79;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 14;
				break;
			default:
				mask = 117;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a List input produces rows; any other input, including null, yields an empty array.
	 */
	class ListContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object element) {
			if (element instanceof List) {
				return ((List<?>) element).toArray();
			}
			else {
				return new Object[0];
			}
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * columnIndex is the cell's position in the table row, and columnId selects the column
	 * definition that produces the cell text.
	 */
	class ColumnLabelProvider2 extends OwnerDrawLabelProvider {
		private final int columnIndex;
		private final String columnId;
		private String lastText = new String();
		private static final String prefKey = decodeString("");

		public ColumnLabelProvider2(int columnIndex,String columnId) {
			this.columnIndex = columnIndex;
			this.columnId = columnId;
		}

		protected void paint(Event event, Object element) {
			// With the flag set, fills the whole cell at alpha 100 with the project color, then
			// restores full alpha and the previous background so later drawing on the same GC is
			// unaffected.
			if(Activator.getDefault().getPreferenceStore().getBoolean(prefKey)){
				event.gc.setAlpha(100);
				Color oldBackground = event.gc.getBackground();

				Color instanceColor = findColor(element);
				event.gc.setBackground(instanceColor);
				Rectangle bounds = ((TableItem)event.item).getBounds(event.index);
				event.gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);

				event.gc.setAlpha(255);
				event.gc.setBackground(oldBackground);
				instanceColor.dispose();
			}

			// Writes the column's current text into the table item at this column's position.
			if(!lastText.equals(getCellText(element)) && event.item instanceof TableItem){
				((TableItem)event.item).setText(columnIndex,getCellText(element));
			}
		}

		protected void measure(Event event, Object element) {
		}

		/**
		 * Looks up the definition by id on every call, so it follows the current getColumns()
		 * list; returns an empty string when no definition has this id.
		 */
		public String getCellText(Object object){
			for (IProjectComparisonColumn column : getColumns()) {
				if(column.getId().equals(columnId)){
					return column.createText(object);
				}
			}


			return "";
		}

		private Color findColor(Object element) {
			return findColor(element, false);
		}

		// walks up the containment hierarchy until the owning Project1D is found
		private Color findColor(Object element, boolean doRecurse) {
			// The first call tests the element itself, and each recursive call first moves to its
			// container. The search ends with null at any non-EObject, including the null above
			// the top of the hierarchy, and also at a Project1D that is not a Project.
			if (!(element instanceof EObject)) {
				return null;
			}

			if (doRecurse) {
				element = ((EObject) element).eContainer();
			}

			if (element instanceof Project1D) {
				if (element instanceof Project) {
					return ProjectColors.getInstance().getSwtColor((Project) element);
				}
				else {
					return null;
				}
			}

			return findColor(element, true);
		}
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable#getName()
	 */
	@Override
	public String getName() {
		return Messages.QuantModeRadioButtonGroupValues_1;
	}
}
