// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.gef.EditPart;

/**
 * Lets the registered edit policy providers install their edit policies on an edit part, after
 * the edit part's own. Providers are registered with {@link #addProvider}.
 */
public final class EditPolicyService {

	private static final EditPolicyService INSTANCE = new EditPolicyService();

	private final List<IEditPolicyProvider> providers = new CopyOnWriteArrayList<IEditPolicyProvider>();

	private EditPolicyService() {
	}

	public static EditPolicyService getInstance() {
		return INSTANCE;
	}

	public void addProvider(IEditPolicyProvider provider) {
		if (!providers.contains(provider))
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
