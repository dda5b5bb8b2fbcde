// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A request to create views. Each {@link ViewDescriptor} says what to show and, once the view
 * command has run, answers the created view through {@code getAdapter(View.class)}.
 */
public class CreateViewRequest extends CreateRequest {

	/**
	 * Describes one view to create.
	 */
	public static class ViewDescriptor implements IAdaptable {

		private final IAdaptable elementAdapter;

		private final Class viewKind;

		private final String semanticHint;

		private final int index;

		private final boolean persisted;

		private final PreferencesHint preferencesHint;

		private View view;

		public ViewDescriptor(IAdaptable elementAdapter, Class viewKind, String semanticHint, int index, boolean persisted,
				PreferencesHint preferencesHint) {
			this.elementAdapter = elementAdapter;
			this.viewKind = viewKind;
			this.semanticHint = semanticHint;
			this.index = index;
			this.persisted = persisted;
			this.preferencesHint = preferencesHint;
		}

		public ViewDescriptor(IAdaptable elementAdapter, PreferencesHint preferencesHint) {
			this(elementAdapter, Node.class, null, -1, true, preferencesHint);
		}

		/** Adapts to the semantic element to show (EObject.class). */
		public IAdaptable getElementAdapter() {
			return elementAdapter;
		}

		public Class getViewKind() {
			return viewKind;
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

		/** Called by the view command with the view it created (null when undone). */
		public void setView(View view) {
			this.view = view;
		}

		public Object getAdapter(Class adapter) {
			if (adapter.isInstance(view))
				return view;
			if (adapter == ViewDescriptor.class)
				return this;
			if (adapter == EObject.class && elementAdapter != null)
				return elementAdapter.getAdapter(EObject.class);
			return null;
		}
	}

	private final List viewDescriptors;

	public CreateViewRequest(List viewDescriptors) {
		super(RequestConstants.REQ_CREATE);
		this.viewDescriptors = new ArrayList(viewDescriptors);
		setFactory(new CreationFactory() {
			public Object getNewObject() {
				return CreateViewRequest.this.getViewDescriptors();
			}

			public Object getObjectType() {
				return List.class;
			}
		});
	}

	public CreateViewRequest(ViewDescriptor viewDescriptor) {
		this(Collections.singletonList(viewDescriptor));
	}

	public List getViewDescriptors() {
		return viewDescriptors;
	}
}
