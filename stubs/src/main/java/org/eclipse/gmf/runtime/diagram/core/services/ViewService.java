// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.services;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.service.ContributedProviders;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.providers.IViewProvider;
import org.eclipse.gmf.runtime.diagram.core.services.view.CreateNodeViewOperation;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates the views of diagrams: the first registered provider that provides for a view creates it;
 * a view nobody provides for is a plain node typed with its semantic hint. Either way the new node has
 * bounds and sits in its container view. Providers are registered with {@link #addProvider}, and those
 * contributed to {@link #EXTENSION_POINT} (element "viewProvider", attribute "class") are added when the
 * service is first used while the platform runs.
 */
public final class ViewService {

	private static final ViewService INSTANCE = new ViewService();

	/** Extension point of the view providers. */
	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.core.viewProviders"; //$NON-NLS-1$

	private final ContributedProviders<IViewProvider> providers = new ContributedProviders<IViewProvider>(EXTENSION_POINT,
			IViewProvider.class);

	private ViewService() {
	}

	public static ViewService getInstance() {
		INSTANCE.providers.readContributions();
		return INSTANCE;
	}

	public void addProvider(IViewProvider provider) {
		providers.add(provider);
	}

	public void removeProvider(IViewProvider provider) {
		providers.remove(provider);
	}

	/**
	 * Creates a node view of the element that the adapter adapts to, in the container view at the index
	 * (-1: at the end).
	 */
	public Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		CreateNodeViewOperation operation = new CreateNodeViewOperation(semanticAdapter, containerView, semanticHint,
				index, persisted, preferencesHint);
		for (IViewProvider provider : providers) {
			if (provider.provides(operation)) {
				Object node = operation.execute(provider);
				if (node != null)
					return (Node) node;
			}
		}
		// A view that no provider makes becomes a plain node typed with its hint here; GMF's
		// ViewService returns null when no provider provides for the view.
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setType(semanticHint);
		node.setElement(operation.getSemanticElement());
		node.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
		insertChildView(containerView, node, index);
		return node;
	}

	/** Creates a node view of the element in the container view, at the end. */
	public static Node createNode(View containerView, final EObject element, String semanticHint,
			PreferencesHint preferencesHint) {
		IAdaptable adapter = new IAdaptable() {
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.isInstance(element) ? adapter.cast(element) : null;
			}
		};
		return getInstance().createNode(adapter, containerView, semanticHint, -1, true, preferencesHint);
	}

	/** Puts a new child view into its container at the index (-1 or out of range: at the end). */
	private static void insertChildView(View containerView, View child, int index) {
		if (containerView == null)
			return;
		if (index < 0 || index > containerView.getChildren().size())
			containerView.getChildren().add(child);
		else
			containerView.getChildren().add(index, child);
	}
}
