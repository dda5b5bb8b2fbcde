// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.service;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The providers of a service, in the order they were added: those added by hand, and those contributed
 * to the service's extension point (attribute "class"), read once, when the service is first used while
 * the platform runs.
 */
public final class ContributedProviders<P extends IProvider> implements Iterable<P> {

	private final String extensionPoint;

	private final Class<P> providerType;

	private final List<P> providers = new CopyOnWriteArrayList<P>();

	private boolean contributionsRead;

	public ContributedProviders(String extensionPoint, Class<P> providerType) {
		this.extensionPoint = extensionPoint;
		this.providerType = providerType;
	}

	/** Adds the providers contributed to the extension point, the first time it is called while the platform runs. */
	public synchronized void readContributions() {
		if (contributionsRead || !Platform.isRunning() || Platform.getExtensionRegistry() == null)
			return;
		contributionsRead = true;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint)) {
			try {
				Object provider = element.createExecutableExtension("class"); //$NON-NLS-1$
				if (providerType.isInstance(provider))
					add(providerType.cast(provider));
			} catch (CoreException e) {
				Platform.getLog(ContributedProviders.class).log(e.getStatus());
			}
		}
	}

	public void add(P provider) {
		if (!providers.contains(provider))
			providers.add(provider);
	}

	public void remove(P provider) {
		providers.remove(provider);
	}

	public Iterator<P> iterator() {
		return providers.iterator();
	}
}
