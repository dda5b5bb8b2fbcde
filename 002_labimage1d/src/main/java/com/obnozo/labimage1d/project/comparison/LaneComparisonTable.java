/*
 * Shows comparison rows in an SWT tree whose content provider walks a List, a Project1D or an
 * Area, and whose label provider fills each cell from the matching comparison column.
 * createColumnViewer builds the tree with one TreeColumn per visible column, wires in both
 * providers and stores the viewer that getViewer returns. Resizing a column saves its new width to
 * that column's preference store under the column id.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class LaneComparisonTable extends LIAbstractProjectComparisonTable {
	
	/**
	 * Set only by createColumnViewer, so getViewer returns null until that method has run.
	 */
	private TreeViewer treeViewer;
	
	/**
	 * Maps model objects to tree levels: a List gives its items, a Project1D gives the children of
	 * its first Roi1dArea, and any other Area gives its own children.
	 */
	class TreeContentProvider implements ITreeContentProvider
	{
		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

		public Object[] getChildren(Object parentElement)
		{
			if (parentElement instanceof List)
			{
				// Raw List: its items become rows whatever their type.
				return ((List) parentElement).toArray();
			}
			else if (parentElement instanceof Project1D)
			{
				// children of the first lane area of the project
				for (Area area : ((Project1D) parentElement).getAreas())
				{
					// Only the first Roi1dArea counts; the loop returns as soon as it finds one,
					// so later lane areas are never shown.
					if (area instanceof Roi1dArea)
					{
						return area.getChildren().toArray();
					}
				}
			}
			else if (parentElement instanceof Area)
			{
				return ((Area) parentElement).getChildren().toArray();
			}
			// Reached for a Project1D with no Roi1dArea and for element types the provider does
			// not know.
			return null;
		}

		public Object getParent(Object element)
		{
			if (element instanceof Area)
			{
				// Only Area elements report a parent, namely the object that contains them.
				return ((Area) element).eContainer();
			}
			return null;
		}

		public boolean hasChildren(Object element)
		{
			if(element instanceof List)
			{
				return !((List) element).isEmpty();
			}
			else if(element instanceof Project1D)
			{
				// True when the project has any area, of any kind.
				return !((Project1D) element).getAreas().isEmpty();
			}
			else if(element instanceof Area)
			{
				return !((Area) element).getChildren().isEmpty();
			}
			return false;
		}

		/**
		 * Roots follow the same rules as children, so a List input yields its items as the
		 * top-level rows.
		 */
		public Object[] getElements(Object inputElement)
		{
			return getChildren(inputElement);
		}
	}
	
	class ColumnLabelProvider2 implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * The index counts only columns that are visible or always visible. Example: A visible, B
		 * hidden, C always visible gives index 0 → A and index 1 → C; any index past the last
		 * counted column yields an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			int i = 0;
			for (IProjectComparisonColumn s : getColumns()) {
				if (s.isVisible() || s.isAlwaysVisible()) {
					if (i == columnIndex)
						return s.createText(element);
					i++;
				}
			}
			return new String();
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public void dispose() {

		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

		}

	}

	@Override
	public ColumnViewer createColumnViewer(Composite parent) {
		// FULL_SELECTION highlights the whole row rather than the first cell only.
		Tree tree = new Tree(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree.setHeaderVisible(true);
		treeViewer = new TreeViewer(tree);
		for (final IProjectComparisonColumn column : getColumns()) {
			if (column.isVisible()) {

				final TreeColumn treeColumn = new TreeColumn(tree, SWT.LEFT);
				treeColumn.setText(column.getShortName());
				treeColumn.setWidth(column.getWidth());
				// The column is created with SWT.LEFT, but this call right-aligns its values.
				treeColumn.setAlignment(SWT.RIGHT);
				treeColumn.addControlListener(new ControlAdapter() {

					@Override
					public void controlResized(ControlEvent e) {
						// Runs on every resize, so the preference store always holds the latest
						// width under the column id.
						column.getPreferenceStore().setValue(column.getId(), treeColumn.getWidth());
						super.controlResized(e);
					}

				});
			}
		}

		tree.setLinesVisible(true);
		treeViewer.setContentProvider(new TreeContentProvider());
		treeViewer.setLabelProvider(new ColumnLabelProvider2());
		return treeViewer;
	}


	@Override
	public String getName() {
		return Messages.AllLanes;
	}

	@Override
	public ColumnViewer getViewer() {
		return treeViewer;
	}
}
