package com.obnozo.labimage1d.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Moves the selection of the last 1-D editor to the element that a subclass finds for the current
 * selection, and reveals it.
 */
public abstract class AbstractSelectionHandler extends AbstractHandler {

	/**
	 * @param selection the current selection of the diagram, <code>null</code> without one
	 * @return the edit part to select, <code>null</code> to keep the selection
	 */
	protected abstract Object findPreviousElement(IStructuredSelection selection);

	@Override
	public Object execute(ExecutionEvent event) {
		// Acts on the last editor, not the active part; any other editor makes the command do
		// nothing.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof ImageDiagramEditor)) {
			return null;
		}
		ImageDiagramEditor diagramEditor = (ImageDiagramEditor) editor;
		ISelection selection = diagramEditor.getDiagramGraphicalViewer().getSelection();
		// A selection that is not structured reaches the subclass as null.
		Object element = findPreviousElement(selection instanceof IStructuredSelection
				? (IStructuredSelection) selection : null);
		// Any result that is not an edit part keeps the current selection. Reveal comes after
		// selecting so the new element is the one scrolled into view.
		if (element instanceof EditPart) {
			diagramEditor.getDiagramGraphicalViewer().setSelection(new StructuredSelection(element));
			diagramEditor.getDiagramGraphicalViewer().reveal((EditPart) element);
		}
		return null;
	}

	/**
	 * @return the first ROI of the last 1-D editor, <code>null</code> if there is none
	 */
	protected RoiEditPart getRoiEditPart() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Only the first ROI in filtered order counts; if it is not a RoiEditPart the result is
		// null.
		if (editor instanceof ImageDiagramEditor
				&& ((ImageDiagramEditor) editor).getDiagramEditPart() instanceof DiagramEditPart1D) {
			List<?> rois = ((DiagramEditPart1D) ((ImageDiagramEditor) editor).getDiagramEditPart())
					.getFilteredChildrenForRois();
			if (!rois.isEmpty() && rois.get(0) instanceof RoiEditPart) {
				return (RoiEditPart) rois.get(0);
			}
		}
		return null;
	}
}
