// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.service.ContributedProviders;

/**
 * Lets the registered edit policy providers install their edit policies on an edit part, after
 * the edit part's own. Providers are registered with {@link #addProvider}, and those contributed to
 * {@link #EXTENSION_POINT} (element "editpolicyProvider", attribute "class") are added when the
 * service is first used while the platform runs.
 */
public final class EditPolicyService {

	private static final EditPolicyService INSTANCE = new EditPolicyService();

	/** Extension point of the edit policy providers. */
	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.ui.editpolicyProviders"; //$NON-NLS-1$

	private final ContributedProviders<IEditPolicyProvider> providers = new ContributedProviders<IEditPolicyProvider>(EXTENSION_POINT,
			IEditPolicyProvider.class);

	private EditPolicyService() {
	}

	public static EditPolicyService getInstance() {
		INSTANCE.providers.readContributions();
		return INSTANCE;
	}

	public void addProvider(IEditPolicyProvider provider) {
		providers.add(provider);
	}

	public void removeProvider(IEditPolicyProvider provider) {
		providers.remove(provider);
	}

	public void createEditPolicies(EditPart editPart) {
		CreateEditPoliciesOperation operation = new CreateEditPoliciesOperation(editPart);
		for (IEditPolicyProvider provider : providers) {
			if (provider.provides(operation))
				operation.execute(provider);
		}
	}
}
