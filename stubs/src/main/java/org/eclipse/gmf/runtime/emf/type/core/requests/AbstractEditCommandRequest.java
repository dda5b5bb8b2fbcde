// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Label, editing domain and parameters shared by the semantic requests.
 */
public abstract class AbstractEditCommandRequest implements IEditCommandRequest {

	private final Map parameters = new HashMap();

	private String label;

	private TransactionalEditingDomain editingDomain;

	protected AbstractEditCommandRequest(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	/** The element whose editing domain is used when none was given. */
	protected abstract EObject getDomainElement();

	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null && getDomainElement() != null)
			editingDomain = TransactionUtil.getEditingDomain(getDomainElement());
		return editingDomain;
	}

	public void setEditingDomain(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void addParameters(Map newParameters) {
		if (newParameters != null)
			parameters.putAll(newParameters);
	}

	public Map getParameters() {
		return parameters;
	}
}
