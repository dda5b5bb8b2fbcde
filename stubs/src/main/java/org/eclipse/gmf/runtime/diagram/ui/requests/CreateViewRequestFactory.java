// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Makes the creation requests of the diagram tools.
 */
public final class CreateViewRequestFactory {

	private CreateViewRequestFactory() {
	}

	/** A request to create a new element of the type and a shape view of it. */
	public static CreateViewRequest getCreateShapeRequest(IElementType type, PreferencesHint preferencesHint) {
		return new CreateViewAndElementRequest(type, preferencesHint);
	}
}
