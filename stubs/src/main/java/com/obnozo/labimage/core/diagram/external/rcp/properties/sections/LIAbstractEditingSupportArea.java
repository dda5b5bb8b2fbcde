// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Editing support of one text feature of the area behind a table row (an edit part whose notation view's element is
 * an {@link Area}). A change is one undoable command, named by {@link #setCommandName(String)}, on the area's editing
 * domain.
 */
abstract class LIAbstractEditingSupportArea extends EditingSupport {

	private final TextCellEditor editor;
	private String commandName = new String();

	LIAbstractEditingSupportArea(TableViewer viewer) {
		super(viewer);
		editor = new TextCellEditor(viewer.getTable());
	}

	/** @return the feature edited, of the given area's class (null if the area has none) */
	protected abstract EStructuralFeature getFeature(Area area);

	/** @param commandName the label of the undoable command */
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/** @return the label of the undoable command */
	public String getCommandName() {
		return commandName;
	}

	/** @return the area behind a row element, or null */
	protected static Area getArea(Object element) {
		Object model = element instanceof EditPart ? ((EditPart) element).getModel() : element;
		EObject semantic = model instanceof View ? ((View) model).getElement() : (model instanceof EObject ? (EObject) model : null);
		return semantic instanceof Area ? (Area) semantic : null;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		Area area = getArea(element);
		return area != null && getFeature(area) != null && TransactionUtil.getEditingDomain(area) != null;
	}

	@Override
	protected Object getValue(Object element) {
		Area area = getArea(element);
		Object value = area != null && getFeature(area) != null ? area.eGet(getFeature(area)) : null;
		return value != null ? value.toString() : new String();
	}

	@Override
	protected void setValue(Object element, Object value) {
		final Area area = getArea(element);
		if (area == null || value == null || value.equals(getValue(element))) {
			return;
		}
		final EStructuralFeature feature = getFeature(area);
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(area);
		if (feature == null || domain == null) {
			return;
		}
		final Object newValue = value;
		domain.getCommandStack().execute(new RecordingCommand(domain, commandName) {
			@Override
			protected void doExecute() {
				area.eSet(feature, newValue);
			}
		});
		ColumnViewer viewer = getViewer();
		viewer.update(element, null);
	}
}
