// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.commands;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * Creates a new element of the request's element type in the request's container, and hands it to
 * the request and to the command result.
 */
public class CreateElementCommand extends EditElementCommand {

	private EObject newElement;

	public CreateElementCommand(CreateElementRequest request) {
		super(request.getLabel(), request.getContainer(), request);
	}

	protected EObject getElementToEdit() {
		return ((CreateElementRequest) getRequest()).getContainer();
	}

	public IElementType getElementType() {
		return ((CreateElementRequest) getRequest()).getElementType();
	}

	/** The element created by the last execution. */
	public EObject getNewElement() {
		return newElement;
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		newElement = doDefaultElementCreation();
		if (newElement == null)
			return CommandResult.newErrorCommandResult(getLabel());
		((CreateElementRequest) getRequest()).setNewElement(newElement);
		return CommandResult.newOKCommandResult(newElement);
	}

	/**
	 * Creates an instance of the element type's class and adds it to the containment feature of the
	 * element to edit: the request's feature, or else the first containment reference that takes it.
	 */
	protected EObject doDefaultElementCreation() {
		EObject container = getElementToEdit();
		IElementType type = getElementType();
		if (container == null || type == null || type.getEClass() == null)
			return null;
		EClass eClass = type.getEClass();
		EReference containment = ((CreateElementRequest) getRequest()).getContainmentFeature();
		if (containment == null) {
			for (EReference reference : container.eClass().getEAllContainments()) {
				if (reference.getEReferenceType().isSuperTypeOf(eClass) && reference.isChangeable()) {
					containment = reference;
					break;
				}
			}
		}
		if (containment == null)
			return null;
		EObject element = eClass.getEPackage().getEFactoryInstance().create(eClass);
		if (containment.isMany())
			((List<EObject>) container.eGet(containment)).add(element);
		else
			container.eSet(containment, element);
		return element;
	}
}
