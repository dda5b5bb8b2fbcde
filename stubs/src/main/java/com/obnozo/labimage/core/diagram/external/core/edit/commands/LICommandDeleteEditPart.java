// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Deletes what an edit part shows: its view (with the views inside it) and the view's
 * element (with the elements it contains), and all references to them.
 */
public class LICommandDeleteEditPart extends RecordingCommand {

	private final EditPart editPart;

	public LICommandDeleteEditPart(TransactionalEditingDomain domain, String label, EditPart editPart) {
		super(domain, label);
		this.editPart = editPart;
	}

	/** The edit part whose view and element are deleted. */
	public EditPart getEditPart() {
		return editPart;
	}

	@Override
	protected void doExecute() {
		Object model = editPart == null ? null : editPart.getModel();
		if (!(model instanceof View)) {
			return;
		}
		View view = (View) model;
		EObject element = view.getElement();
		if (element != null) {
			// also destroys the views that show the element
			DestroyElementCommand.destroy(element);
		}
		if (view.eContainer() != null || view.eResource() != null) {
			EcoreUtil.delete(view, true);
		}
	}
}
