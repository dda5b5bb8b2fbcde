// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.core;

import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;

/**
 * Creates the transactional editing domains of diagrams, and finds the domain of a resource set
 * ({@link #getEditingDomain(org.eclipse.emf.ecore.resource.ResourceSet)}, inherited).
 */
public class GMFEditingDomainFactory extends WorkspaceEditingDomainFactory {

	public static final GMFEditingDomainFactory INSTANCE = new GMFEditingDomainFactory();

	protected GMFEditingDomainFactory() {
	}
}
