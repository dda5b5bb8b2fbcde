// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * A request to create a new semantic element and a view of it.
 */
public class CreateViewAndElementRequest extends CreateViewRequest {

	/**
	 * Describes the view, and through its element adapter the semantic request that makes the element.
	 */
	public static class ViewAndElementDescriptor extends ViewDescriptor {

		private final CreateElementRequest createElementRequest;

		public ViewAndElementDescriptor(CreateElementRequest createElementRequest, Class viewKind, String semanticHint,
				PreferencesHint preferencesHint) {
			super(new ElementAdapter(createElementRequest), viewKind, semanticHint, -1, true, preferencesHint);
			this.createElementRequest = createElementRequest;
		}

		public ViewAndElementDescriptor(IElementType elementType, PreferencesHint preferencesHint) {
			this(new CreateElementRequest(elementType), Node.class,
					elementType instanceof IHintedType ? ((IHintedType) elementType).getSemanticHint() : null, preferencesHint);
		}

		public CreateElementRequest getCreateElementRequest() {
			return createElementRequest;
		}

		public IElementType getElementType() {
			return createElementRequest.getElementType();
		}
	}

	/** Answers the element made by the semantic request. */
	private static final class ElementAdapter implements IAdaptable {

		private final CreateElementRequest request;

		ElementAdapter(CreateElementRequest request) {
			this.request = request;
		}

		public Object getAdapter(Class adapter) {
			if (adapter == CreateElementRequest.class)
				return request;
			if (adapter.isInstance(request.getNewElement()))
				return request.getNewElement();
			if (adapter == IElementType.class)
				return request.getElementType();
			return null;
		}
	}

	public CreateViewAndElementRequest(ViewAndElementDescriptor descriptor) {
		super(descriptor);
	}

	public CreateViewAndElementRequest(IElementType elementType, PreferencesHint preferencesHint) {
		this(new ViewAndElementDescriptor(elementType, preferencesHint));
	}

	public ViewAndElementDescriptor getViewAndElementDescriptor() {
		return (ViewAndElementDescriptor) getViewDescriptors().get(0);
	}
}
