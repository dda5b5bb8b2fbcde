// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.service;

/**
 * An operation that a service asks its providers to carry out.
 */
public interface IOperation {

	/** Carries the operation out with one provider. */
	Object execute(IProvider provider);
}
