// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditPart;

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

	private final List<IEditPolicyProvider> providers = new CopyOnWriteArrayList<IEditPolicyProvider>();

	private boolean contributionsRead;

	private EditPolicyService() {
	}

	public static EditPolicyService getInstance() {
		INSTANCE.readContributions();
		return INSTANCE;
	}

	private synchronized void readContributions() {
		if (contributionsRead || !Platform.isRunning() || Platform.getExtensionRegistry() == null)
			return;
		contributionsRead = true;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				Object provider = element.createExecutableExtension("class"); //$NON-NLS-1$
				if (provider instanceof IEditPolicyProvider)
					addProvider((IEditPolicyProvider) provider);
			} catch (CoreException e) {
				Platform.getLog(EditPolicyService.class).log(e.getStatus());
			}
		}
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
