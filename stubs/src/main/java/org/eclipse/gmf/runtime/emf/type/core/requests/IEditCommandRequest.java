// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A request to change the semantic model; it carries named parameters for the command that answers it.
 */
public interface IEditCommandRequest {

	String getLabel();

	TransactionalEditingDomain getEditingDomain();

	Object getParameter(String name);

	void setParameter(String name, Object value);

	void addParameters(Map parameters);

	Map getParameters();
}
