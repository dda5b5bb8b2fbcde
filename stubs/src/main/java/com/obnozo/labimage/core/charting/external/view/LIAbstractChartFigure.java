// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external.view;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Something drawn into a chart on behalf of a diagram element (e.g. a band's region in its
 * lane profile): it knows the element's edit part and whether it is shown selected.
 */
public abstract class LIAbstractChartFigure implements ISelectionListener {

	private EditPart editPart;
	private boolean selected;

	protected LIAbstractChartFigure() {
	}

	public EditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(EditPart editPart) {
		this.editPart = editPart;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Selects the figure when its edit part is among the selected objects. */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof org.eclipse.jface.viewers.IStructuredSelection && editPart != null) {
			setSelected(((org.eclipse.jface.viewers.IStructuredSelection) selection).toList().contains(editPart));
		}
	}

	/** Lets go of the edit part. */
	public void dispose() {
		editPart = null;
		selected = false;
	}
}
