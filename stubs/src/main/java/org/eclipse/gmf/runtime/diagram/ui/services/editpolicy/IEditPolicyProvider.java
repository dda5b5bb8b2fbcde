// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.service.IProvider;

/**
 * Installs further edit policies on the edit parts it provides for.
 */
public interface IEditPolicyProvider extends IProvider {

	void createEditPolicies(EditPart editPart);
}
