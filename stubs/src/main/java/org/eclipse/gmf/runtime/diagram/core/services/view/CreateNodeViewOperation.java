// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.services.view;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProvider;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.providers.IViewProvider;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The operation "create a node view of this element in this container view".
 */
public class CreateNodeViewOperation implements IOperation {

	private final IAdaptable semanticAdapter;

	private final View containerView;

	private final String semanticHint;

	private final int index;

	private final boolean persisted;

	private final PreferencesHint preferencesHint;

	public CreateNodeViewOperation(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		this.semanticAdapter = semanticAdapter;
		this.containerView = containerView;
		this.semanticHint = semanticHint;
		this.index = index;
		this.persisted = persisted;
		this.preferencesHint = preferencesHint;
	}

	/** Adapts to the semantic element of the new view (EObject.class); may be null. */
	public IAdaptable getSemanticAdapter() {
		return semanticAdapter;
	}

	/** The semantic element of the new view, or null. */
	public EObject getSemanticElement() {
		return semanticAdapter == null ? null : semanticAdapter.getAdapter(EObject.class);
	}

	public View getContainerView() {
		return containerView;
	}

	public String getSemanticHint() {
		return semanticHint;
	}

	public int getIndex() {
		return index;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	public Object execute(IProvider provider) {
		return ((IViewProvider) provider).createNode(semanticAdapter, containerView, semanticHint, index, persisted,
				preferencesHint);
	}
}
