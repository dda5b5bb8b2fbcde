// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * A request to create a new element of an element type in a container.
 */
public class CreateElementRequest extends AbstractEditCommandRequest {

	private final IElementType elementType;

	private EObject container;

	private EReference containmentFeature;

	private EObject newElement;

	public CreateElementRequest(IElementType elementType) {
		this(null, null, elementType);
	}

	public CreateElementRequest(EObject container, IElementType elementType) {
		this(null, container, elementType);
	}

	public CreateElementRequest(TransactionalEditingDomain editingDomain, EObject container, IElementType elementType) {
		super(editingDomain);
		this.container = container;
		this.elementType = elementType;
	}

	protected EObject getDomainElement() {
		return container;
	}

	public IElementType getElementType() {
		return elementType;
	}

	public EObject getContainer() {
		return container;
	}

	public void setContainer(EObject container) {
		this.container = container;
	}

	public EReference getContainmentFeature() {
		return containmentFeature;
	}

	public void setContainmentFeature(EReference containmentFeature) {
		this.containmentFeature = containmentFeature;
	}

	/** The element created for this request, once its command has run. */
	public EObject getNewElement() {
		return newElement;
	}

	public void setNewElement(EObject newElement) {
		this.newElement = newElement;
	}
}
