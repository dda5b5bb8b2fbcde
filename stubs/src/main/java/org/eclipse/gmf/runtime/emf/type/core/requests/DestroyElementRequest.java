// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A request to destroy an element: remove it from its container and from every reference to it.
 */
public class DestroyElementRequest extends AbstractEditCommandRequest {

	private EObject elementToDestroy;

	private final boolean confirmationRequired;

	public DestroyElementRequest(boolean confirmationRequired) {
		this(null, null, confirmationRequired);
	}

	public DestroyElementRequest(EObject elementToDestroy, boolean confirmationRequired) {
		this(null, elementToDestroy, confirmationRequired);
	}

	public DestroyElementRequest(TransactionalEditingDomain editingDomain, EObject elementToDestroy, boolean confirmationRequired) {
		super(editingDomain);
		this.elementToDestroy = elementToDestroy;
		this.confirmationRequired = confirmationRequired;
	}

	protected EObject getDomainElement() {
		return elementToDestroy;
	}

	public EObject getElementToDestroy() {
		return elementToDestroy;
	}

	public void setElementToDestroy(EObject elementToDestroy) {
		this.elementToDestroy = elementToDestroy;
	}

	public boolean isConfirmationRequired() {
		return confirmationRequired;
	}
}
