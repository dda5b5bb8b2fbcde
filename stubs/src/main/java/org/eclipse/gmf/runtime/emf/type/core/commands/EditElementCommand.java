// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.commands;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

/**
 * A command that answers a semantic request by changing one element.
 */
public abstract class EditElementCommand extends AbstractTransactionalCommand {

	private final IEditCommandRequest request;

	private final EObject elementToEdit;

	protected EditElementCommand(String label, EObject elementToEdit, IEditCommandRequest request) {
		super(request.getEditingDomain(), label, null);
		this.elementToEdit = elementToEdit;
		this.request = request;
	}

	public IEditCommandRequest getRequest() {
		return request;
	}

	protected EObject getElementToEdit() {
		return elementToEdit;
	}

	protected EClass getEClassToEdit() {
		EObject element = getElementToEdit();
		return element == null ? null : element.eClass();
	}

	public boolean canExecute() {
		return getElementToEdit() != null;
	}
}
