// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A request to duplicate elements; the map collects each original with its duplicate.
 */
public class DuplicateElementsRequest extends AbstractEditCommandRequest {

	private final List elementsToBeDuplicated;

	private final Map allDuplicatedElementsMap = new HashMap();

	public DuplicateElementsRequest(TransactionalEditingDomain editingDomain, List elementsToBeDuplicated) {
		super(editingDomain);
		this.elementsToBeDuplicated = elementsToBeDuplicated == null ? new ArrayList() : new ArrayList(elementsToBeDuplicated);
	}

	public DuplicateElementsRequest(List elementsToBeDuplicated) {
		this(null, elementsToBeDuplicated);
	}

	protected EObject getDomainElement() {
		return elementsToBeDuplicated.isEmpty() ? null : (EObject) elementsToBeDuplicated.get(0);
	}

	public List getElementsToBeDuplicated() {
		return elementsToBeDuplicated;
	}

	/** Originals mapped to their duplicates, filled in by the duplicating command. */
	public Map getAllDuplicatedElementsMap() {
		return allDuplicatedElementsMap;
	}
}
